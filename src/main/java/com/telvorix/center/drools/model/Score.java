/*
 * Node of a score tree. Each node holds an id, zbmc, an integer score and a double value, and
 * links to its parent and children. The root also carries mxbh and the enterprise identifiers,
 * which are set through the six-argument constructor. plusScore and minusScore change only this
 * node's score and do not propagate to parents. getParents follows the parent links upward and is
 * excluded from fastjson serialization; since parent has no getter, this keeps the child-to-parent
 * cycle out of the JSON.
 */
package com.telvorix.center.drools.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分结果树：根为总分（带模型编号与企业标识），每个指标一个节点；规则按 id 与 value 匹配并加减分
 */
public class Score {

	private String id;
	private String zbmc;
	private int score;
	private double value;
	private Score parent;
	private List<Score> children;

	private String mxbh;
	private String zzjgdm;
	private String gszch;
	private String jgqc;
	private String tyshxydm;

	public Score() {
	}

	public Score( String mxbh, String zbmc, String zzjgdm, String gszch, String jgqc, String tyshxydm ) {
		this.mxbh = mxbh;
		this.zbmc = zbmc;
		this.zzjgdm = zzjgdm;
		this.gszch = gszch;
		this.jgqc = jgqc;
		this.tyshxydm = tyshxydm;
	}

	public void plusScore( int score ) {
		this.score += score;
	}

	public void minusScore( int score ) {
		this.score -= score;
	}

	public void addChild( Score child ) {
		// The list is created lazily, so getChildren returns null for a node that never received a
		// child, not an empty list.
		if ( children == null ) {
			children = new ArrayList<Score>();
		}
		children.add( child );
	}

	/**
	 * 全部上级节点，由近及远，含总分
	 */
	@JSONField(serialize = false)
	public List<Score> getParents() {
		List<Score> parents = new ArrayList<Score>();
		Score p = parent;
		// Stops at the node whose parent is null, so the root returns an empty list.
		while ( p != null ) {
			parents.add( p );
			p = p.parent;
		}
		return parents;
	}

	public void setParent( Score parent ) {
		this.parent = parent;
	}

	public List<Score> getChildren() {
		return children;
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

	public int getScore() {
		return score;
	}

	public void setScore( int score ) {
		this.score = score;
	}

	public double getValue() {
		return value;
	}

	public void setValue( double value ) {
		this.value = value;
	}

	public String getMxbh() {
		return mxbh;
	}

	public String getZzjgdm() {
		return zzjgdm;
	}

	public String getGszch() {
		return gszch;
	}

	public String getJgqc() {
		return jgqc;
	}

	public String getTyshxydm() {
		return tyshxydm;
	}
}
