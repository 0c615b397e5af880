/*
 * Compiles DRL rule text into a fresh Drools KieSession. Each call writes the rules into an
 * in-memory KieFileSystem under its own random ReleaseId, builds it, and fails fast on compile
 * errors. Once the KieBase exists, it drops the built module from the shared KieRepository. The
 * single-string overload only wraps its argument into a one-element list.
 */
package com.telvorix.center.drools.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.kie.api.KieBase;
import org.kie.api.KieServices;
import org.kie.api.builder.KieBuilder;
import org.kie.api.builder.KieFileSystem;
import org.kie.api.builder.Message;
import org.kie.api.builder.ReleaseId;
import org.kie.api.builder.Results;
import org.kie.api.runtime.KieContainer;
import org.kie.api.runtime.KieSession;

public class KieUtils {
    private static Logger log = Logger.getLogger(KieUtils.class);

    /**
     * 根据drl字符串创建一个新的KieSession
     * @param drl
     * @return KieSession
     */
    public static KieSession newKieSession(String drl){
        List<String> drls = new ArrayList<>();
        drls.add(drl);
        return newKieSession(drls);
    }

    /**
     * 根据drl字符串创建一个新的KieSession
     * @param drls
     * @return KieSession
     */
    public static KieSession newKieSession(List<String> drls){
    	log.info("drls.size=" + (drls != null ? drls.size() : "null"));
        KieServices kieServices = KieServices.Factory.get();
        KieFileSystem kfs = kieServices.newKieFileSystem();
        // 每次构建使用自己的 release id，并发构建时不会取到别的请求的规则
        ReleaseId releaseId = kieServices.newReleaseId("com.telvorix.center", "drools-" + UUID.randomUUID(), "1.0.0");
        kfs.generateAndWritePomXML(releaseId);
        // A null or empty list writes no rule files, so the build still runs with only the
        // generated pom.
        if(drls != null && !drls.isEmpty()){
            for(String drl : drls){
            	// 每个规则写入单独的文件，避免互相覆盖
            	String uuid = UUID.randomUUID().toString();
                String path = "src/main/resources/rules/"+uuid+".drl";
            	// getBytes() uses the platform default charset, so non-ASCII text in a rule
            	// depends on the JVM's encoding.
            	kfs.write(path, drl.getBytes());
            }
        }
        KieBuilder kieBuilder = kieServices.newKieBuilder( kfs ).buildAll();
        Results results = kieBuilder.getResults();
        // Only ERROR-level messages abort the build; warnings are ignored, and the thrown message
        // carries every build message.
        if( results.hasMessages( Message.Level.ERROR ) ){
            log.error( results.getMessages() );
            throw new RuntimeException("drl编译失败：" + results.getMessages());
        }
        // buildAll adds the result to the repository under releaseId, so the container must be
        // looked up only after the build; once its KieBase is built the module is removed again.
        KieContainer kieContainer = kieServices.newKieContainer(releaseId);
        KieBase kieBase = kieContainer.getKieBase();
        kieServices.getRepository().removeKieModule(releaseId);
        // Each call returns a new stateful session, which the caller then owns.
        KieSession ksession = kieBase.newKieSession();
        return ksession;
    }
}
