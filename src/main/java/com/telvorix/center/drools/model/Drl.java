/*
 * Collects a package name, imports, globals and rules, then renders them as DRL text in toString.
 * Each list prints in the order it was added, and duplicates are kept as added.
 */
package com.telvorix.center.drools.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个规则文件：package、import、global 与各条规则，toString 输出 DRL 文本
 */
public class Drl {

	private String pack;
	private List<String> importList = new ArrayList<String>();
	private List<String> globalList = new ArrayList<String>();
	private List<Rule> ruleList = new ArrayList<Rule>();

	public void setPack( String pack ) {
		this.pack = pack;
	}

	public void addImport( String imp ) {
		importList.add( imp );
	}

	/**
	 * 如 "Score globalScore"
	 */
	public void addGlobal( String global ) {
		globalList.add( global );
	}

	public void addRule( Rule rule ) {
		ruleList.add( rule );
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A pack that was never set prints as the text null, because StringBuilder appends a null
		// reference that way.
		sb.append( "package " ).append( pack ).append( ";\n\n" );
		for ( String imp : importList ) {
			sb.append( "import " ).append( imp ).append( ";\n" );
		}
		sb.append( "\n" );
		for ( String global : globalList ) {
			sb.append( "global " ).append( global ).append( ";\n" );
		}
		sb.append( "\n" );
		for ( Rule rule : ruleList ) {
			// Each Rule supplies its own text, line breaks included; nothing is inserted between
			// two rules.
			sb.append( rule.toString() );
		}
		return sb.toString();
	}
}
