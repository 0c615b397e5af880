/*
 * Declares data access for a scoring model keyed by mxbh: its indicator tree, the category and
 * range rows of each indicator, the stored rule text, and a lookup of records matching any of four
 * identifiers.
 */
package com.telvorix.center.drools.dao;

import com.telvorix.center.drools.model.Tender;
import com.telvorix.common.model.XyPfPfzbQjf;
import com.telvorix.common.model.XyPfPfzbZlf;

import java.util.List;
import java.util.Map;

public interface KieDao {

	List<Tender> getTenderList( String mxbh );

	List<XyPfPfzbZlf> getPfzbZlf( String mxbh , String zbid );

	List<XyPfPfzbQjf> getPfzbQjf( String mxbh , String zbid );

	void saveDrl( String mxbh , String drl);

	String getDrl( String mxbh );

	Map<String, Object> checkExist( String zzjgdm , String gszch , String jgqc , String tyshxydm );
}
