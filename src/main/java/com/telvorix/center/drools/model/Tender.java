/*
 * Node of the indicator tree built by KieDaoImpl.convertToTree, carrying the row's fields plus
 * parent and child links. KieServiceImpl walks the children to generate and run rules, and uses
 * getParents to name the Score globals each rule must update.
 */
package com.telvorix.center.drools.model;

import java.util.ArrayList;
import java.util.List;

public class Tender {

	private String id;
	private String zbmc;
	private String pid;
	private String zblx;
	private String zbjflx;
	/**
	 * Whole-number maximum or starting points from the model link row.
	 */
	private int score;

	/**
	 * Stays null until the first addChild, so leaves keep null rather than an empty list.
	 */
	private List<Tender> children;
	private Tender parent;

	public void addChild( Tender tender ) {
		if ( children == null ) {
			children = new ArrayList<Tender>();
		}
		children.add( tender );
	}

	/**
	 * Walks up from the nearest parent and prefixes "g" to each id, matching the global names
	 * KieServiceImpl declares. For C under B under A, the result is ["gB", "gA"]. A root node
	 * gives an empty list, never null.
	 */
	public List<String> getParents() {
		List<String> parents = new ArrayList<String>();
		Tender p = parent;
		while ( p != null ) {
			parents.add( "g" + p.getId() );
			p = p.getParent();
		}
		return parents;
	}

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	public String getZbmc() {
		return zbmc;
	}

	public void setZbmc( String zbmc ) {
		this.zbmc = zbmc;
	}

	public String getPid() {
		return pid;
	}

	public void setPid( String pid ) {
		this.pid = pid;
	}

	public int getScore() {
		return score;
	}

	public void setScore( int score ) {
		this.score = score;
	}

	public String getZblx() {
		return zblx;
	}

	public void setZblx( String zblx ) {
		this.zblx = zblx;
	}

	public String getZbjflx() {
		return zbjflx;
	}

	public void setZbjflx( String zbjflx ) {
		this.zbjflx = zbjflx;
	}

	public List<Tender> getChildren() {
		return children;
	}

	public void setChildren( List<Tender> children ) {
		this.children = children;
	}

	public Tender getParent() {
		return parent;
	}

	public void setParent( Tender parent ) {
		this.parent = parent;
	}

}
