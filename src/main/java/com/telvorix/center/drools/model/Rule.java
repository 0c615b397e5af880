/*
 * Holds one Drools rule as a name plus lists of condition and action lines, and renders it as DRL
 * text. KieServiceImpl fills it with addWhen and addThen, and the Drl it is added to is turned
 * into the stored rule text.
 */
package com.telvorix.center.drools.model;

import java.util.ArrayList;
import java.util.List;

public class Rule {

	private String name;
	private List<String> whenList;
	private List<String> thenList;

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public List<String> getWhenList() {
		return whenList;
	}

	public void setWhenList( List<String> whenList ) {
		this.whenList = whenList;
	}

	public List<String> getThenList() {
		return thenList;
	}

	public void setThenList( List<String> thenList ) {
		this.thenList = thenList;
	}

	/**
	 * The list is created on the first add, so a rule with no conditions keeps whenList null.
	 */
	public void addWhen( String when ) {
		if ( whenList == null ) {
			whenList = new ArrayList<String>();
		}
		whenList.add( when );
	}

	public void addThen( String then ) {
		if ( thenList == null ) {
			thenList = new ArrayList<String>();
		}
		thenList.add( then );
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "rule \"" ).append( getName() ).append( "\"\n" );
		sb.append( "    when " ).append( "\n" );
		if ( whenList != null && !whenList.isEmpty() ) {
			for ( String when : whenList ) {
				sb.append( "        " ).append( when ).append( "\n" );
			}
		}
		sb.append( "    then" ).append( "\n" );
		if ( thenList != null && !thenList.isEmpty() ) {
			for ( String then : thenList ) {
				sb.append( "        " ).append( then ).append( "\n" );
			}
		}
		sb.append( "end" ).append( "\n\n" );
		return sb.toString();
	}

}
