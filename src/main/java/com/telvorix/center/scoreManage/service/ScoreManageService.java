/*
 * Manages scoring models of type XyPfPfmx: it lists them with filters and paging, toggles their
 * status, deletes them, saves them from a submitted form, and loads one back into a view for
 * editing. On save, addModel reads request parameters and writes several rows under one model
 * number: the model row, one total-score row per indicator id from getPfzbIdList, named-item score
 * rows, and interval score rows. It then passes that model number to KieService.generateDrl.
 * getModelDetail reads the same rows back and uses getPfzbName, getZlmc and getPfzbNameForTr to
 * turn stored indicator ids into the form field names that addModel reads. The order of ids in
 * getPfzbIdList must match the order of totals that addModel collects.
 */
package com.telvorix.center.scoreManage.service;

import com.alibaba.druid.support.json.JSONUtils;
import com.telvorix.center.drools.service.KieService;
import com.telvorix.center.scoreManage.dao.ScoreManageDao;
import com.telvorix.common.model.XyPfPfmx;
import com.telvorix.common.service.CreditCommonService;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.common.CommonUtil;
import com.wa.framework.log.ExpLog;
import com.wa.framework.service.BaseService;
import com.wa.framework.user.model.SysUser;
import com.wa.framework.util.DateUtils;
import com.wa.framework.utils.EscapeChar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

@Service
@ExpLog(type = "评分管理")
public class ScoreManageService extends BaseService{
	
	/**
	 * Every read and write of model rows goes through this DAO; the service only builds criteria
	 * and parameter maps for it.
	 */
	@Autowired
	private ScoreManageDao scoreManageDao;
	/**
	 * Supplies the current user's record, whose username is stamped on saved rows, and the
	 * sequence value used to number new models.
	 */
	@Autowired
	private CreditCommonService creditCommonService;
	/**
	 * Called once at the end of addModel, after all of the model's rows have been queued for the
	 * DAO.
	 */
	@Autowired
	private KieService kieService;
	
	/** 
	 * @Description 查询规则模型列表
	 * @params [page, mxmc, cjr, mxbh, cjsjs, cjsjz]
	 * @return Pageable<XyPfPfmx>
	 */
	public Pageable<XyPfPfmx> queryMoldelList(Page page, String mxmc, String cjr, String mxbh, String cjsjs, String cjsjz){
		// Each non-blank filter adds one restriction, and all of them are ANDed; null or blank
		// filters add nothing, so with no filters every model is listed.
		DetachedCriteria criteria = DetachedCriteria.forClass(XyPfPfmx.class);

		if(StringUtils.isNotBlank(mxmc)){
			// Name, creator and number matching is delegated to EscapeChar.fuzzyCriterion; the
			// three filters share the same form.
			criteria.add(EscapeChar.fuzzyCriterion("MXMC",mxmc));
		}
		if(StringUtils.isNotBlank(cjr)){
			criteria.add(EscapeChar.fuzzyCriterion("CREATE_USER",cjr));
		}
		if(StringUtils.isNotBlank(mxbh)){
			criteria.add(EscapeChar.fuzzyCriterion("MXBH",mxbh));
		}

		if(StringUtils.isNotBlank(cjsjs)){
			// A day-only start value becomes that day's midnight, so models created at any time on
			// the start day are included.
			cjsjs = cjsjs + " 00:00:00";
			Date date = DateUtils.parseDate(cjsjs, "yyyy-MM-dd HH:mm:ss");
			criteria.add(Restrictions.ge("createTime",date));
		}
		if(StringUtils.isNotBlank(cjsjz)){
			// Appending the last second of the day makes the end bound cover the whole end day,
			// not just its first instant.
			cjsjz = cjsjz + " 23:59:59";
			Date date = DateUtils.parseDate(cjsjz, "yyyy-MM-dd HH:mm:ss");
			criteria.add(Restrictions.le("createTime",date));
		}
		// Newest models come first; the DAO applies this order together with the page.
		criteria.addOrder(Order.desc("createTime"));
		Pageable<XyPfPfmx> pageable = this.scoreManageDao.queryModelList(criteria,page);
        return pageable;
	}

	/**
	 * @Description 修改规则状态（启用/禁用）
	 * @params request
	 * @return Integer
	 */
	public Integer updateModelStatus(HttpServletRequest request){
		// The whole request goes to the DAO, which reads its own parameters, so this method does
		// not validate anything.
		return scoreManageDao.updateModelStatus(request);
	}


	/** 
	 * @Description 级联删除规则模型
	 * @params request
	 */
	public void deleteModel(HttpServletRequest request){
		// The three child tables are cleared before the model row itself; the String overload of
		// deleteModel clears only the child tables.
		String mxbh = request.getParameter("mxbh");

		scoreManageDao.deletePfmxZbgxByMxbh(mxbh);
		scoreManageDao.deletePfmxZbQjfByMxbh(mxbh);
		scoreManageDao.deletePfmxZbZlfByMxbh(mxbh);
		scoreManageDao.deletePfmxByMxbh(mxbh);
	}

	/** 
	 * @Description 查询所有规则模型
	 * @params []
	 * @return List<XyPfPfmx>
	 */
	public List<XyPfPfmx> getAllModel(){
		return scoreManageDao.getAllModel();
	}

	/** 
	 * @Description 查询企业资质
	 * @params [page]
	 * @return Pageable<Map<String, Object>>
	 */
	public Pageable<Map<String, Object>> queryQYZZ(Page page){
		Pageable<Map<String, Object>> result = scoreManageDao.queryQYZZ(page);
		return result;
	}


	/**
	 * Saves a scoring model from the form. A blank mxbh creates a new model with a generated
	 * number; otherwise the existing model's name, description and update fields are overwritten.
	 * The relation, class-score and interval rows are then inserted under that number; when
	 * editing, the old child rows are removed first, in the same transaction.
	 */
	public void addModel(HttpServletRequest request, String mxbh) throws Exception {
		// One timestamp string is taken per save, so every row written in this call carries the
		// same create or update time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String sysDate = df.format(new Date());// new Date()为获取当前系统时间

		// The username from this record is written to the model row and passed with every
		// named-item and interval row.
		String sysuserid = CommonUtil.getCurrentUserId();	//获取当前用户id
		SysUser user = creditCommonService.findUserById(sysuserid);	//根据用户id获取用户信息

		String mxmc = request.getParameter("cjpfmx_mxmc");
		String mxms = request.getParameter("cjpfmx_mxms");


		//校验模型名称是否重复
		scoreManageDao.checkSameName(mxbh,mxmc);

		//编辑时删除模型原数据（与保存同一事务，名称重复时原数据不丢失）
		if(StringUtils.isNotBlank(mxbh)){
			// Child rows are rewritten from scratch rather than merged, so after an edit only the
			// rows in this request remain.
			this.deleteOldModel(mxbh);
		}

		//基本信息
		String qygk_zf = request.getParameter("fspz_qygk");
		// These six fspz_ values are section totals; they go into scoreList alongside the
		// per-indicator totals.
		String sxxx_zf = request.getParameter("fspz_sxxx");
		String bzry_zf = request.getParameter("fspz_bzry");
		String zscq_zf = request.getParameter("fspz_zscq");
		String qyzz_zf = request.getParameter("fspz_qyzz");
		String qsqf_zf = request.getParameter("fspz_qsqf");


		//企业工商--经营时间-------
		String qyxx_jysjzf = request.getParameter("qyxx_jysjzf");	//经营时间总分

		// For each interval indicator, qjF holds lower bounds, qjE holds upper bounds, qjfs holds
		// scores and qjM is one lower bound for a final row with no upper bound. For example, two
		// bounded rows need three scores: (F0,E0,fs0), (F1,E1,fs1), then (M,"",fs2).
		String[] qyxx_jysjqjF = request.getParameterValues("qyxx_jysjqjF");
		String[] qyxx_jysjqjE = request.getParameterValues("qyxx_jysjqjE");
		String[] qyxx_jysjqjfs = request.getParameterValues("qyxx_jysjqjfs");

		String qyxx_jysjqjM = request.getParameter("qyxx_jysjqjM");


		//企业工商--规模构造：类型
		String qyxx_gsgmzf = request.getParameter("qyxx_gsgmzf");	//规模构造总分

		String[] qyxx_gsgmqjF = request.getParameterValues("qyxx_gsgmqjF");
		String[] qyxx_gsgmqjE = request.getParameterValues("qyxx_gsgmqjE");
		String[] qyxx_gsgmqjfs = request.getParameterValues("qyxx_gsgmqjfs");

		String qyxx_gsgmqjM = request.getParameter("qyxx_gsgmqjM");


		//企业工商--固定资产余额
		String qyxx_gdzcezf = request.getParameter("qyxx_gdzcezf");    //固定资产余额总分

		String[] qyxx_gdzceqjF = request.getParameterValues("qyxx_gdzceqjF");
		String[] qyxx_gdzceqjE = request.getParameterValues("qyxx_gdzceqjE");
		String[] qyxx_gdzceqjfs = request.getParameterValues("qyxx_gdzceqjfs");

		String qyxx_gdzceqjM = request.getParameter("qyxx_gdzceqjM");



		//企业工商--注册资金：万元
		String qyxx_zczjzf = request.getParameter("qyxx_zczjzf");	//注册资金总分

		String[] qyxx_zczjqjF = request.getParameterValues("qyxx_zczjqjF");
		String[] qyxx_zczjqjE = request.getParameterValues("qyxx_zczjqjE");
		String[] qyxx_zczjqjfs = request.getParameterValues("qyxx_zczjqjfs");

		String qyxx_zczjqjM = request.getParameter("qyxx_zczjqjM");


		//企业工商--社保缴纳额
		String qyxx_sbjnezf = request.getParameter("qyxx_sbjnezf");	//社保缴纳额总分

		String[] qyxx_sbjneqjF = request.getParameterValues("qyxx_sbjneqjF");
		String[] qyxx_sbjneqjE = request.getParameterValues("qyxx_sbjneqjE");
		String[] qyxx_sbjneqjfs = request.getParameterValues("qyxx_sbjneqjfs");

		String qyxx_sbjneqjM = request.getParameter("qyxx_sbjneqjM");


		//企业工商--企业纳税额
		String qyxx_qynsezf = request.getParameter("qyxx_qynsezf");	//企业纳税额总分

		String[] qyxx_qynseqjF = request.getParameterValues("qyxx_qynseqjF");
		String[] qyxx_qynseqjE = request.getParameterValues("qyxx_qynseqjE");
		String[] qyxx_qynseqjfs = request.getParameterValues("qyxx_qynseqjfs");

		String qyxx_qynseqjM = request.getParameter("qyxx_qynseqjM");



		//失信信息
		String sxxx_ybsxfs = request.getParameter("sxxx_ybsxfs");	//一般失信分值
		// These three values are saved as named-item rows under indicator id 2, one per category
		// name.
		String sxxx_jzsxfs = request.getParameter("sxxx_jzsxfs");	//较重失信分值
		String sxxx_yzsxfs = request.getParameter("sxxx_yzsxfs");	//严重失信分值


		//被执行人
		String[] bzryqjF = request.getParameterValues("bzryqjF");

		// The executed-party section uses the same bounded-plus-open interval layout as the
		// business indicators, saved under id 3.
		String[] bzryqjE = request.getParameterValues("bzryqjE");

		String bzryqjM = request.getParameter("bzryqjM");

		String[] bzryqjfs = request.getParameterValues("bzryqjfs");


		//知识产权
		String zscq_wgzlfs = request.getParameter("zscq_wgzlfs");	//外观专利分值
		// The five values here become named-item rows under indicator id 4.
		String zscq_syxxfs = request.getParameter("zscq_syxxfs");	//实用新型分值
		String zscq_fmzlfs = request.getParameter("zscq_fmzlfs");	//发明专利分值
		String zscq_zzqfs = request.getParameter("zscq_zzqfs");		//著作权分值
		String zscq_rjzzqfs = request.getParameter("zscq_rjzzqfs");	//软件著作权分值


		//企业资质
		String[] qyzz_zzmc = request.getParameterValues("qyzz_zzmc");
		// The score array parallels the qualification-name array index by index.
		String[] qyzz_fs = request.getParameterValues("qyzz_fs");


		//欠税欠费
		String qsqf_qfxxzf = request.getParameter("qsqf_qfxxzf");	//欠费信息总分
		// The arrears section has three sub-indicators (ids 6_1 to 6_3), each with its own total
		// and its own interval arrays.
		String qsqf_qsxxzf = request.getParameter("qsqf_qsxxzf");	//欠税信息总分
		String qsqf_sbqjezf = request.getParameter("qsqf_sbqjezf");	//社保欠缴额总分
		String[] qsqf_qfxxqjF = request.getParameterValues("qsqf_qfxxqjF");
		String[] qsqf_qsxxqjF = request.getParameterValues("qsqf_qsxxqjF");
		String[] qsqf_sbqjeqjF = request.getParameterValues("qsqf_sbqjeqjF");

		String[] qsqf_qfxxqjE = request.getParameterValues("qsqf_qfxxqjE");
		String[] qsqf_qsxxqjE = request.getParameterValues("qsqf_qsxxqjE");
		String[] qsqf_sbqjeqjE = request.getParameterValues("qsqf_sbqjeqjE");

		String qsqf_qfxxqjM = request.getParameter("qsqf_qfxxqjM");
		String qsqf_qsxxqjM = request.getParameter("qsqf_qsxxqjM");
		String qsqf_sbqjeqjM = request.getParameter("qsqf_sbqjeqjM");

		String[] qsqf_qfxxqjfs = request.getParameterValues("qsqf_qfxxqjfs");
		String[] qsqf_qsxxqjfs = request.getParameterValues("qsqf_qsxxqjfs");
		String[] qsqf_sbqjeqjfs = request.getParameterValues("qsqf_sbqjeqjfs");



		//存储所有总分指标ID
		List<String> zbIdList = this.getPfzbIdList();
		//存储所有总分
		List<String> scoreList = new ArrayList<>();
		// Position i in this list is saved with position i of getPfzbIdList, so the order must
		// match: qygk_zf pairs with "1", qyxx_jysjzf with "1_1", and qsqf_sbqjezf with "6_3". Both
		// lists have fifteen entries.
		scoreList.add(qygk_zf);
		scoreList.add(qyxx_jysjzf);
		scoreList.add(qyxx_gsgmzf);
		scoreList.add(qyxx_gdzcezf);
		scoreList.add(qyxx_zczjzf);
		scoreList.add(qyxx_sbjnezf);
		scoreList.add(qyxx_qynsezf);
		scoreList.add(sxxx_zf);
		scoreList.add(bzry_zf);
		scoreList.add(zscq_zf);
		scoreList.add(qyzz_zf);
		scoreList.add(qsqf_zf);
		scoreList.add(qsqf_qfxxzf);
		scoreList.add(qsqf_qsxxzf);
		scoreList.add(qsqf_sbqjezf);




		if(StringUtils.isNotBlank(mxbh)){
			//编辑规则 入库
			HashMap<String,Object> pfmxrMap = new HashMap<>();
			// Editing keeps the submitted model number, so every child row below reattaches to the
			// same model.
			pfmxrMap.put("I_MXBH",mxbh);
			pfmxrMap.put("I_MXMC",mxmc);
			pfmxrMap.put("I_MXMS",mxms);
			pfmxrMap.put("I_UPDATE_TIME",sysDate);
			pfmxrMap.put("I_UPDATE_USER",user.getUsername());
			scoreManageDao.updatePfmx(pfmxrMap);

		}else {
			//新增规则 获取规则编号
			String mxbhSeq = creditCommonService.getSequenceNextValue("SQ_PFMXBH");
			// The new number is "PFMX", then eight date digits, then the sequence zero-padded to
			// five digits; a sequence value "42" ends the number with "00042". Values above 99999
			// make the number longer, and a non-numeric value makes Integer.parseInt throw.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			//生成模型编号
			mxbh = "PFMX" + sdf.format(new Date()) + String.format("%05d", Integer.parseInt(mxbhSeq));

			//新增 规则入库
			HashMap<String,Object> pfmxrMap = new HashMap<>();
			pfmxrMap.put("I_MXBH",mxbh);
			pfmxrMap.put("I_MXMC",mxmc);
			pfmxrMap.put("I_MXMS",mxms);
			pfmxrMap.put("I_CREATE_TIME",sysDate);
			pfmxrMap.put("I_CREATE_USER",user.getUsername());
			scoreManageDao.savePfmx(pfmxrMap);
		}

		//保存规则与评分指标关联关系，将各个评分指标分值入库
		for (int i = 0; i < zbIdList.size(); i++) {
			// The relation loop writes one row per id in getPfzbIdList; a missing form total is
			// put into the map as null, because getParameter returns null.
			HashMap<String,Object> pfmxzbgxMap = new HashMap<>();
			pfmxzbgxMap.put("PF_MX_ID",mxbh);
			pfmxzbgxMap.put("PF_ZB_ID",zbIdList.get(i));
			pfmxzbgxMap.put("SCORE",scoreList.get(i));
			scoreManageDao.savePfmxZbgx(pfmxzbgxMap);
		}

		//将失信信息相应分值入库
		HashMap<String,Object> pfmxzbzlfMap = new HashMap<>();
		// A single map is reused for the named-item rows and cleared after each save, so no key
		// from one item carries over to the next. The model number, time and username are passed
		// separately.
		pfmxzbzlfMap.put("I_PF_ZB_ID","2");
		pfmxzbzlfMap.put("I_ZLMC","一般失信");
		pfmxzbzlfMap.put("I_SCORE",sxxx_ybsxfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();

		pfmxzbzlfMap.put("I_PF_ZB_ID","2");
		pfmxzbzlfMap.put("I_ZLMC","较重失信");
		pfmxzbzlfMap.put("I_SCORE",sxxx_jzsxfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();

		pfmxzbzlfMap.put("I_PF_ZB_ID","2");
		pfmxzbzlfMap.put("I_ZLMC","严重失信");
		pfmxzbzlfMap.put("I_SCORE",sxxx_yzsxfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();

		//将知识产权-各指标相应分值入库
		pfmxzbzlfMap.put("I_PF_ZB_ID","4");
		// The intellectual-property items follow the same put, save and clear pattern as the
		// dishonesty items, with id 4.
		pfmxzbzlfMap.put("I_ZLMC","外观专利");
		pfmxzbzlfMap.put("I_SCORE",zscq_wgzlfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();

		pfmxzbzlfMap.put("I_PF_ZB_ID","4");
		pfmxzbzlfMap.put("I_ZLMC","实用新型");
		pfmxzbzlfMap.put("I_SCORE",zscq_syxxfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();

		pfmxzbzlfMap.put("I_PF_ZB_ID","4");
		pfmxzbzlfMap.put("I_ZLMC","发明专利");
		pfmxzbzlfMap.put("I_SCORE",zscq_fmzlfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();

		pfmxzbzlfMap.put("I_PF_ZB_ID","4");
		pfmxzbzlfMap.put("I_ZLMC","著作权");
		pfmxzbzlfMap.put("I_SCORE",zscq_zzqfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();

		pfmxzbzlfMap.put("I_PF_ZB_ID","4");
		pfmxzbzlfMap.put("I_ZLMC","软件著作权");
		pfmxzbzlfMap.put("I_SCORE",zscq_rjzzqfs);

		scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
		pfmxzbzlfMap.clear();


		//将企业资质 -各资质相应分值入库
		for (int i = 0; qyzz_zzmc != null && i < qyzz_zzmc.length; i++) {
			// Each qualification name is paired with the score at the same index, so qyzz_fs must
			// be at least as long. A model may have no qualification rows.
			pfmxzbzlfMap.put("I_PF_ZB_ID","5");
			// The map is cleared at the end of each pass, so each qualification row contains only
			// its own name and score.
			pfmxzbzlfMap.put("I_ZLMC",qyzz_zzmc[i]);
			pfmxzbzlfMap.put("I_SCORE",qyzz_fs[i]);

			scoreManageDao.savePfmxZbZlf(pfmxzbzlfMap,mxbh,sysDate,user.getUsername());
			pfmxzbzlfMap.clear();
		}

		//保存相应指标--各区间分值配置
		List<HashMap<String,Object>> pfmxzbqjfMapList = new ArrayList<>();
		// Interval rows are built first and saved together at the end; one working map is filled
		// for each row and then copied into the list.
		HashMap<String,Object> pfmxzbqjfMap = new HashMap<>();


		// The guard skips only the bounded rows; the open-ended row below is still added even when
		// no qjF values were sent.
		if(qyxx_jysjqjF != null && qyxx_jysjqjF.length !=0){
			for (int i = 0; i < qyxx_jysjqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","1_1");
				pfmxzbqjfMap.put("I_MIN",qyxx_jysjqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qyxx_jysjqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qyxx_jysjqjfs[i]);
				// HashMap.clone makes a shallow copy, so clearing the working map afterwards
				// leaves the queued row intact.
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		// The open-ended row takes the qjM lower bound, stores an empty string as its upper bound,
		// and uses the last qjfs entry as its score.
		pfmxzbqjfMap.put("I_PF_ZB_ID","1_1");
		pfmxzbqjfMap.put("I_MIN",qyxx_jysjqjM);
		pfmxzbqjfMap.put("I_MAX","");
		// The last element of the score array belongs to the open-ended row; with n bounded rows,
		// index n is used here.
		pfmxzbqjfMap.put("I_SCORE",qyxx_jysjqjfs[qyxx_jysjqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();


		// Same bounded-then-open layout as above, for indicator 1_2.
		if(qyxx_gsgmqjF != null && qyxx_gsgmqjF.length !=0){
			for (int i = 0; i < qyxx_gsgmqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","1_2");
				pfmxzbqjfMap.put("I_MIN",qyxx_gsgmqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qyxx_gsgmqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qyxx_gsgmqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","1_2");
		pfmxzbqjfMap.put("I_MIN",qyxx_gsgmqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qyxx_gsgmqjfs[qyxx_gsgmqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();

		// Same layout for indicator 1_3.
		if(qyxx_gdzceqjF != null && qyxx_gdzceqjF.length !=0){
			for (int i = 0; i < qyxx_gdzceqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","1_3");
				pfmxzbqjfMap.put("I_MIN",qyxx_gdzceqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qyxx_gdzceqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qyxx_gdzceqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","1_3");
		pfmxzbqjfMap.put("I_MIN",qyxx_gdzceqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qyxx_gdzceqjfs[qyxx_gdzceqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();

		// Same layout for indicator 1_4.
		if(qyxx_zczjqjF != null && qyxx_zczjqjF.length !=0){
			for (int i = 0; i < qyxx_zczjqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","1_4");
				pfmxzbqjfMap.put("I_MIN",qyxx_zczjqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qyxx_zczjqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qyxx_zczjqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","1_4");
		pfmxzbqjfMap.put("I_MIN",qyxx_zczjqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qyxx_zczjqjfs[qyxx_zczjqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();


		// Same layout for indicator 1_5.
		if(qyxx_sbjneqjF != null && qyxx_sbjneqjF.length !=0){
			for (int i = 0; i < qyxx_sbjneqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","1_5");
				pfmxzbqjfMap.put("I_MIN",qyxx_sbjneqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qyxx_sbjneqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qyxx_sbjneqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","1_5");
		pfmxzbqjfMap.put("I_MIN",qyxx_sbjneqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qyxx_sbjneqjfs[qyxx_sbjneqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();

		// Same layout for indicator 1_6.
		if(qyxx_qynseqjF != null && qyxx_qynseqjF.length !=0){
			for (int i = 0; i < qyxx_qynseqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","1_6");
				pfmxzbqjfMap.put("I_MIN",qyxx_qynseqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qyxx_qynseqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qyxx_qynseqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","1_6");
		pfmxzbqjfMap.put("I_MIN",qyxx_qynseqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qyxx_qynseqjfs[qyxx_qynseqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();

		//保存被执行人
		if(bzryqjF != null && bzryqjF.length !=0){
			// Executed-party intervals are stored under id 3 and use the same index pairing of F,
			// E and fs arrays.
			for (int i = 0; i < bzryqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","3");
				pfmxzbqjfMap.put("I_MIN",bzryqjF[i]);
				pfmxzbqjfMap.put("I_MAX",bzryqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",bzryqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","3");
		pfmxzbqjfMap.put("I_MIN",bzryqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",bzryqjfs[bzryqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();


		//欠税欠费--保存各个区间数据
		if(qsqf_qfxxqjF != null && qsqf_qfxxqjF.length !=0){
			// The three arrears blocks repeat the layout under ids 6_1, 6_2 and 6_3.
			for (int i = 0; i < qsqf_qfxxqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","6_1");
				pfmxzbqjfMap.put("I_MIN",qsqf_qfxxqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qsqf_qfxxqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qsqf_qfxxqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","6_1");
		pfmxzbqjfMap.put("I_MIN",qsqf_qfxxqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qsqf_qfxxqjfs[qsqf_qfxxqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();


		// Indicator 6_2 uses the same bounded-then-open interval layout.
		if(qsqf_qsxxqjF != null && qsqf_qsxxqjF.length !=0){
			for (int i = 0; i < qsqf_qsxxqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","6_2");
				pfmxzbqjfMap.put("I_MIN",qsqf_qsxxqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qsqf_qsxxqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qsqf_qsxxqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","6_2");
		pfmxzbqjfMap.put("I_MIN",qsqf_qsxxqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qsqf_qsxxqjfs[qsqf_qsxxqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();


		// Indicator 6_3 uses the same bounded-then-open interval layout.
		if(qsqf_sbqjeqjF != null && qsqf_sbqjeqjF.length !=0){
			for (int i = 0; i < qsqf_sbqjeqjF.length; i++) {
				pfmxzbqjfMap.put("I_PF_ZB_ID","6_3");
				pfmxzbqjfMap.put("I_MIN",qsqf_sbqjeqjF[i]);
				pfmxzbqjfMap.put("I_MAX",qsqf_sbqjeqjE[i]);
				pfmxzbqjfMap.put("I_SCORE",qsqf_sbqjeqjfs[i]);
				pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
				pfmxzbqjfMap.clear();
			}
		}
		pfmxzbqjfMap.put("I_PF_ZB_ID","6_3");
		pfmxzbqjfMap.put("I_MIN",qsqf_sbqjeqjM);
		pfmxzbqjfMap.put("I_MAX","");
		pfmxzbqjfMap.put("I_SCORE",qsqf_sbqjeqjfs[qsqf_sbqjeqjfs.length-1]);
		pfmxzbqjfMapList.add((HashMap) pfmxzbqjfMap.clone());
		pfmxzbqjfMap.clear();

		// 入库
		for (HashMap<String,Object> paramMap : pfmxzbqjfMapList){
			// Rows are saved in the order they were queued; generateDrl runs only after this loop
			// and receives only the model number.
			scoreManageDao.savePfmxZbQjf(paramMap,mxbh,sysDate,user.getUsername());
		}

		//根据评分模型生成drl文件
		kieService.generateDrl(mxbh);

	}


	/**
	  * 获取所有总分的总分指标ID
	   **/
	public List<String> getPfzbIdList(){
		// This order defines which total each relation row gets in addModel; reordering or
		// inserting an id here needs the same change to scoreList.
		List<String> zbIdList = new ArrayList<>();
		zbIdList.add("1");
		zbIdList.add("1_1");
		zbIdList.add("1_2");
		zbIdList.add("1_3");
		zbIdList.add("1_4");
		zbIdList.add("1_5");
		zbIdList.add("1_6");
		zbIdList.add("2");
		zbIdList.add("3");
		zbIdList.add("4");
		zbIdList.add("5");
		zbIdList.add("6");
		zbIdList.add("6_1");
		zbIdList.add("6_2");
		zbIdList.add("6_3");
		return zbIdList;
	}

	/**
	 * Fills the view with the model's name, description, totals and named-item scores, each under
	 * the form field name addModel reads. It also adds two JSON strings: the qualification rows
	 * and the interval rows.
	 */
	public void getModelDetail(String mxbh ,ModelAndView view) {
		//评分模型基本信息
		Map<String, Object> pfmxMap = scoreManageDao.getPfmxByMxbh(mxbh);
		// The model row must exist and have non-null MXMC and MXMS, since toString is called on
		// them directly.
		view.addObject("mxmc",pfmxMap.get("MXMC").toString());
		view.addObject("mxms",pfmxMap.get("MXMS").toString());
		//评分模型各总分
		List<Map<String, Object>> pfmxzbgxMapList = scoreManageDao.getPfmxZbgxByMXbh(mxbh);
		for (Map<String, Object> pfmxzbgxMap : pfmxzbgxMapList) {
			String pfzbId = pfmxzbgxMap.get("PF_ZB_ID").toString();
			// getPfzbName turns the stored id back into the submitted field name; a row with id
			// "1_3" sets the view attribute qyxx_gdzcezf.
			view.addObject(this.getPfzbName(pfzbId),pfmxzbgxMap.get("SCORE").toString());
		}
		//资质类模型数据
		List<Map<String, Object>> qyzzMapList = new ArrayList<>();
		List<Map<String, Object>> pfmxZbZlfMapList = scoreManageDao.getPfmxZbZlfByMxbh(mxbh);
		for (Map<String, Object> pfmxZbZlfMap : pfmxZbZlfMapList) {
			String pfzbId = pfmxZbZlfMap.get("PF_ZB_ID").toString();
			String zlmcCHN = pfmxZbZlfMap.get("ZLMC").toString();
			//如果为企业资质 则放入List
			if(StringUtils.equals("5",pfzbId)){
				qyzzMapList.add(pfmxZbZlfMap);
			}else {
				view.addObject(this.getZlmc(pfzbId,zlmcCHN),pfmxZbZlfMap.get("SCORE").toString());
			}
		}
		// The list is sent as a JSON string built by Druid's JSONUtils, not as a Java list.
		view.addObject("qyzzMapList",JSONUtils.toJSONString(qyzzMapList));
		//权重区间分模型数据
		List<Map<String, Object>> qjfMapList = new ArrayList<>();
		List<Map<String, Object>> pfmxQjfMapList = scoreManageDao.getPfmxZbQjf(mxbh);
		for (Map<String, Object> pfmxQjfMap : pfmxQjfMapList) {
			String pfzbId = pfmxQjfMap.get("PF_ZB_ID").toString();
			// Each interval row is tagged with its field-name prefix and an flg index from 0 to 9;
			// ids without interval rows would get empty strings.
			String pfzbName = this.getPfzbNameForTr(pfzbId).get("pfzbName").toString();
			String flg = this.getPfzbNameForTr(pfzbId).get("flg").toString();
			pfmxQjfMap.put("PFZBNAME",pfzbName);
			pfmxQjfMap.put("FLG",flg);
			qjfMapList.add(pfmxQjfMap);
		}
		view.addObject("qjfMapList",JSONUtils.toJSONString(qjfMapList));
	}

	/**
	 * 获取评分指标对应的总分字段名
	 */
	public String getPfzbName(String pfzbId){
		// Ids outside the fifteen listed here return an empty string, which then becomes the view
		// attribute name.
		String pfzbName ="";
		if(StringUtils.equals("1",pfzbId)){
			pfzbName = "qygk_zf";
		}else if (StringUtils.equals("1_1",pfzbId)) {
			pfzbName = "qyxx_jysjzf";
		}else if (StringUtils.equals("1_2",pfzbId)) {
			pfzbName = "qyxx_gsgmzf";
		}else if (StringUtils.equals("1_3",pfzbId)) {
			pfzbName = "qyxx_gdzcezf";
		}else if (StringUtils.equals("1_4",pfzbId)) {
			pfzbName = "qyxx_zczjzf";
		}else if (StringUtils.equals("1_5",pfzbId)) {
			pfzbName = "qyxx_sbjnezf";
		}else if (StringUtils.equals("1_6",pfzbId)) {
			pfzbName = "qyxx_qynsezf";
		}else if (StringUtils.equals("2",pfzbId)) {
			pfzbName = "sxxx_zf";
		}else if (StringUtils.equals("3",pfzbId)) {
			pfzbName = "bzry_zf";
		}else if (StringUtils.equals("4",pfzbId)) {
			pfzbName = "zscq_zf";
		}else if (StringUtils.equals("5",pfzbId)) {
			pfzbName = "qyzz_zf";
		}else if (StringUtils.equals("6",pfzbId)) {
			pfzbName = "qsqf_zf";
		}else if (StringUtils.equals("6_1",pfzbId)) {
			pfzbName = "qsqf_qfxxzf";
		}else if (StringUtils.equals("6_2",pfzbId)) {
			pfzbName = "qsqf_qsxxzf";
		}else if (StringUtils.equals("6_3",pfzbId)) {
			pfzbName = "qsqf_sbqjezf";
		}
		return pfzbName;
	}

	/**
	 * 获取指标资料项目名称
	 */
	public String getZlmc(String pfzbId ,String zlmcCHN){
		// Both the indicator id and the item name must match; any other pair returns an empty
		// string.
		String zlmc = "";
		if(StringUtils.equals("2",pfzbId)&&StringUtils.equals("一般失信",zlmcCHN)){
			zlmc = "sxxx_ybsxfs";
		}else if(StringUtils.equals("2",pfzbId)&&StringUtils.equals("较重失信",zlmcCHN)){
			zlmc = "sxxx_jzsxfs";
		}else if (StringUtils.equals("2",pfzbId)&&StringUtils.equals("严重失信",zlmcCHN)) {
			zlmc = "sxxx_yzsxfs";
		}else if (StringUtils.equals("4",pfzbId)&&StringUtils.equals("外观专利",zlmcCHN)) {
			zlmc = "zscq_wgzlfs";
		}else if (StringUtils.equals("4",pfzbId)&&StringUtils.equals("实用新型",zlmcCHN)) {
			zlmc = "zscq_syxxfs";
		}else if (StringUtils.equals("4",pfzbId)&&StringUtils.equals("发明专利",zlmcCHN)) {
			zlmc = "zscq_fmzlfs";
		}else if (StringUtils.equals("4",pfzbId)&&StringUtils.equals("著作权",zlmcCHN)) {
			zlmc = "zscq_zzqfs";
		}else if (StringUtils.equals("4",pfzbId)&&StringUtils.equals("软件著作权",zlmcCHN)) {
			zlmc = "zscq_rjzzqfs";
		}
		return  zlmc;
	}

	/**
	 * 权重区间分各指标详情
	 */
	public Map<String,Object> getPfzbNameForTr(String pfzbId){
		// The returned names are the addModel interval field prefixes without their qjF, qjE, qjfs
		// or qjM suffix; flg numbers the ten interval indicators in the order addModel builds
		// them.
		Map<String,Object> map = new HashMap<>();
		String pfzbName ="";
		String flg = "";
		if(StringUtils.equals("1_1",pfzbId)){
			pfzbName = "qyxx_jysj";
			flg = "0";
		}else if (StringUtils.equals("1_2",pfzbId)) {
			pfzbName = "qyxx_gsgm";
			flg = "1";
		}else if (StringUtils.equals("1_3",pfzbId)) {
			pfzbName = "qyxx_gdzce";
			flg = "2";
		}else if (StringUtils.equals("1_4",pfzbId)) {
			pfzbName = "qyxx_zczj";
			flg = "3";
		}else if (StringUtils.equals("1_5",pfzbId)) {
			pfzbName = "qyxx_sbjne";
			flg = "4";
		}else if (StringUtils.equals("1_6",pfzbId)) {
			pfzbName = "qyxx_qynse";
			flg = "5";
		}else if (StringUtils.equals("3",pfzbId)) {
			pfzbName = "bzry";
			flg = "6";
		}else if (StringUtils.equals("6_1",pfzbId)) {
			pfzbName = "qsqf_qfxx";
			flg = "7";
		}else if (StringUtils.equals("6_2",pfzbId)) {
			pfzbName = "qsqf_qsxx";
			flg = "8";
		}else if (StringUtils.equals("6_3",pfzbId)) {
			pfzbName = "qsqf_sbqje";
			flg = "9";
		}
		map.put("pfzbName",pfzbName);
		map.put("flg",flg);
		return map;
	}

	/**
	 * 删除模型原数据
	 */
	public void deleteOldModel(String mxbh) {
		// Only the three child tables are cleared, so the model row stays for updatePfmx to
		// overwrite during an edit.
		scoreManageDao.deletePfmxZbgxByMxbh(mxbh);
		scoreManageDao.deletePfmxZbQjfByMxbh(mxbh);
		scoreManageDao.deletePfmxZbZlfByMxbh(mxbh);

	}

	/**
	 * 删除模型原数据
	 */
	public void deleteModel(String mxbh) {
		// Deletes the same three child tables as deleteOldModel and leaves the model row in place,
		// unlike the request-based deleteModel.
		scoreManageDao.deletePfmxZbgxByMxbh(mxbh);
		scoreManageDao.deletePfmxZbQjfByMxbh(mxbh);
		scoreManageDao.deletePfmxZbZlfByMxbh(mxbh);

	}

}
