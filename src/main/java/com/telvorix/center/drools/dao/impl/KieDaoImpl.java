/*
 * Implements KieDao on the base DAO's Hibernate session, using native SQL through findBySql,
 * Criteria queries and SQLQuery updates. getTenderList joins the indicator table to the model link
 * table, and convertToTree turns the flat rows into linked Tender nodes. saveDrl replaces a
 * model's single rule row, and getDrl reads it back from a CLOB, throwing DroolsException when it
 * is absent or unreadable. checkExist answers with a map that holds a boolean "result" and, on
 * failure, a "message".
 */
package com.telvorix.center.drools.dao.impl;

import com.telvorix.center.drools.dao.KieDao;
import com.telvorix.center.drools.exception.DroolsException;
import com.telvorix.center.drools.model.Tender;
import com.telvorix.common.model.XyPfPfzbQjf;
import com.telvorix.common.model.XyPfPfzbZlf;
import com.wa.framework.dao.BaseDaoImpl;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class KieDaoImpl extends BaseDaoImpl implements KieDao {

	@Override
	public List<Tender> getTenderList( String mxbh ) {
		StringBuilder sb = new StringBuilder();
		sb.append( " SELECT a.id, a.zbmc, a.parentid pid, a.zblx," );
		sb.append( " a.zbjflx, b.score FROM XY_PF_PFZB a " );
		sb.append( " JOIN XY_PF_PFMXZBGX b " );
		sb.append( " ON a.id = b.pf_zb_id " );
		sb.append( " WHERE b.pf_mx_id = :mxbh " );
		Map<String, Object> params = new HashMap<String, Object>();
		params.put( "mxbh", mxbh );
		// The aliases in this query must match the upper-case keys that convertToTree reads (ID,
		// ZBMC, PID, SCORE, ZBLX, ZBJFLX); parentid is renamed to pid for that reason.
		List<Map<String, Object>> list = findBySql( sb.toString(), params );
		List<Tender> tree = convertToTree( list );
		return tree;
	}

	/**
	 * Works in two passes: the first builds every node and indexes it by id, and the second links
	 * each node to its parent, so row order does not matter. A node whose pid matches no row and
	 * is not "ROOT" is left out of the result. For example, rows A(ROOT), B(A) and C(X) give the
	 * root list [A], with B as A's child, and C unreachable. A null or empty input gives an empty
	 * list.
	 */
	private List<Tender> convertToTree( List<Map<String, Object>> list ) {
		List<Tender> root = new ArrayList<Tender>();
		Map<String, Tender> map = new HashMap<String, Tender>();
		List<Tender> tenderList = new LinkedList<Tender>();
		if ( list != null && !list.isEmpty() ) {
			for ( Map<String, Object> tempMap : list ) {
				String id = (String) tempMap.get( "ID" );
				String zbmc = (String) tempMap.get( "ZBMC" );
				String pid = (String) tempMap.get( "PID" );
				BigDecimal score = (BigDecimal) tempMap.get( "SCORE" );
				String zblx = (String) tempMap.get( "ZBLX" );
				String zbjflx = (String) tempMap.get( "ZBJFLX" );
				Tender tender = new Tender();
				tender.setId( id );
				tender.setZbmc( zbmc );
				tender.setPid( pid );
				// intValue truncates a fractional score, so 7.9 becomes 7.
				tender.setScore( score.intValue() );
				tender.setZblx( zblx );
				tender.setZbjflx( zbjflx );
				// When an id is repeated, the later row replaces the earlier one in the map, so
				// children attach to the last node with that id.
				map.put( tender.getId(), tender );
				tenderList.add( tender );
			}
			for ( Tender tender : tenderList ) {
				String pid = tender.getPid();
				Tender parent = map.get( pid );
				if ( parent != null ) {
					parent.addChild( tender );
					tender.setParent( parent );
				} else if ( "ROOT".equals( tender.getPid() ) ) {
					root.add( tender );
				}
			}
		}
		return root;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<XyPfPfzbZlf> getPfzbZlf( String mxbh , String zbid ) {
		// Both filters are equalities on mapped properties, and all matching rows are returned,
		// possibly none.
		Criteria criteria = getSession().createCriteria( XyPfPfzbZlf.class );
		criteria.add( Restrictions.eq( "pfmxid", mxbh ) );
		criteria.add( Restrictions.eq( "pfzbid", zbid ) );
		return criteria.list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<XyPfPfzbQjf> getPfzbQjf( String mxbh , String zbid ) {
		Criteria criteria = getSession().createCriteria( XyPfPfzbQjf.class );
		criteria.add( Restrictions.eq( "pfmxid", mxbh ) );
		criteria.add( Restrictions.eq( "pfzbid", zbid ) );
		return criteria.list();
	}

	@Override
	public void saveDrl( String mxbh , String drl ) {
		// The delete runs before the insert so that this model keeps only the row written next.
		String sql = "DELETE FROM XY_PF_PFMXGZGXB WHERE MXBH = :mxbh";
		SQLQuery query = getSession().createSQLQuery( sql );
		query.setString("mxbh",mxbh);
		query.executeUpdate();

		// Without a column list, this insert depends on the table's column order: the model id
		// first, then the rule text.
		sql = "INSERT INTO XY_PF_PFMXGZGXB VALUES ( :mxbh, :drl )";
		query = getSession().createSQLQuery(sql);
		query.setString("mxbh",mxbh);
		query.setString("drl",drl);
		query.executeUpdate();
	}

	@Override
	public String getDrl( String mxbh ) {
		String sql = "SELECT RULE FROM XY_PF_PFMXGZGXB WHERE MXBH = :mxbh";
		SQLQuery query = getSession().createSQLQuery( sql );
		query.setString("mxbh",mxbh);
		// Hibernate's uniqueResult gives null when there is no row, which is turned into a
		// DroolsException below, and throws when more than one row matches.
		Clob clob = (Clob) query.uniqueResult();
		try {
			if ( clob == null ) {
				throw new DroolsException( "指标规则文件不存在" );
			}
			// Clob positions start at 1, so this reads the whole text. The int cast bounds how
			// long it can be.
			return clob.getSubString( 1, (int) clob.length() );
		}
		catch (SQLException e) {
			e.printStackTrace();
			throw new DroolsException( "获取指标规则文件失败" );
		}
	}

	@Override
	public Map<String, Object> checkExist( String zzjgdm, String gszch, String jgqc, String tyshxydm ) {
		// "result" starts as true and is set to false with a message when no row or more than one
		// row matches. Because the conditions are joined with OR, a row matching any single
		// identifier counts.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( "result", true );
		StringBuilder sb = new StringBuilder();
		sb.append( " SELECT * FROM YW_L_JGSLBGDJ " );
		sb.append( " WHERE zzjgdm = :zzjgdm " );
		sb.append( " OR gszch = :gszch " );
		sb.append( " OR jgqc = :jgqc " );
		sb.append( " OR tyshxydm = :tyshxydm " );
		Map<String, Object> params = new HashMap<String, Object>();
		params.put( "zzjgdm", zzjgdm );
		params.put( "gszch", gszch );
		params.put( "jgqc", jgqc );
		params.put( "tyshxydm", tyshxydm );
		List<Map<String, Object>> list = findBySql(sb.toString(), params);
		if ( list == null || list.isEmpty() ) {
			map.put( "result", false );
			map.put( "message", "评分查询失败(企业信息不存在)！" );
		}
		if ( list.size() > 1 ) {
			map.put( "result", false );
			map.put( "message", "评分查询失败(企业信息太多)！" );
		}
		return map;
	}

}
