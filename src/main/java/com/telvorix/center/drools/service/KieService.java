/*
 * Generates and stores a model's rule text, and scores one subject by running it.
 */
package com.telvorix.center.drools.service;

import java.util.Map;

public interface KieService {

	public void generateDrl( String mxbh );

	public Map<String, Object> executeDrl( String mxbh, String zzjgdm, String gszch, String jgqc, String tyshxydm );

}
