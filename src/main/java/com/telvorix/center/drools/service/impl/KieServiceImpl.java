/*
 * Turns a model's indicator tree into DRL and later runs that DRL. On generation, each inner node
 * becomes a Score global named "g"+id, and each leaf becomes rules that add or subtract points on
 * the leaf's Score fact, on its ancestors' globals and on globalScore. On execution, a parallel
 * Score tree is built, the same global names are bound, facts valued through XYPFService are
 * inserted, and the rules are fired. Both walks derive names from getTenderList, so the tree must
 * keep its shape between generation and execution.
 */
package com.telvorix.center.drools.service.impl;

import com.telvorix.center.drools.dao.KieDao;
import com.telvorix.center.drools.model.Category;
import com.telvorix.center.drools.model.Drl;
import com.telvorix.center.drools.model.Rule;
import com.telvorix.center.drools.model.Score;
import com.telvorix.center.drools.model.Tender;
import com.telvorix.center.drools.service.KieService;
import com.telvorix.center.drools.utils.KieUtils;
import com.telvorix.center.scoreManage.service.XYPFService;
import com.telvorix.common.model.XyPfPfzbQjf;
import com.telvorix.common.model.XyPfPfzbZlf;
import com.wa.framework.log.ExpLog;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.kie.api.runtime.KieSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "规则管理")
public class KieServiceImpl implements KieService {

	@Autowired
	private KieDao kieDao;
	@Autowired
	private XYPFService xypfService;

	@Override
	public void generateDrl( String mxbh ) {
		// An empty tree saves nothing, so any stored DRL for this model is left unchanged.
		List<Tender> zbList = kieDao.getTenderList( mxbh );
		if ( zbList != null && !zbList.isEmpty() ) {
			Drl drl = new Drl();
			drl.setPack( "rules" );
			drl.addImport( "com.telvorix.center.drools.model.Score" );
			drl.addImport( "com.telvorix.center.drools.model.Category" );
			// Every generated rule updates globalScore, which executeDrl binds to the root Score.
			drl.addGlobal( "Score globalScore" );
			processGroup( drl, zbList, mxbh, null );
			kieDao.saveDrl( mxbh, drl.toString() );
		}
	}

	/**
	 * Declares the group's global before generating its leaves' rules, which reference it through
	 * getParents. Inner nodes recurse under their own "g"+id name, and leaves go to processZb.
	 */
	private void processGroup(Drl drl, List<Tender> zbList, String mxbh, String parentName) {
		if ( StringUtils.isNotBlank( parentName ) ) {
			drl.addGlobal( "Score " + parentName );
		}
		for ( Tender zb : zbList ) {
			List<Tender> children = zb.getChildren();
			if ( children != null && !children.isEmpty() ) {
				parentName = "g" + zb.getId();
				processGroup( drl, children, mxbh, parentName );
			} else {
				processZb( drl, zb, mxbh );
			}
		}
	}

	private void processZb(Drl drl, Tender zb, String mxbh) {
		// zblx "0" means range scoring and "1" category scoring; any other value produces no rule.
		if ( "0".equals( zb.getZblx() ) ) {
			processQjf( drl, zb, mxbh );
		} else if ( "1".equals( zb.getZblx() ) ) {
			processZlf( drl, zb, mxbh );
		}
	}

	/**
	 * Produces one rule per category row. A rule matches the leaf's Score by id and the Category
	 * fact by row id and name, then computes sum as floor(value × category points). Under zbjflx
	 * "0" the sum is added but capped at the leaf's maximum. With a maximum of 10, a current 8 and
	 * a sum of 5, temp is 13, so temp becomes 2, the leaf is set to 10, and the ancestors and
	 * globalScore gain 2.
	 */
	private void processZlf(Drl drl, Tender zb, String mxbh) {
		String id = zb.getId();
		int score = zb.getScore();
		List<String> parents = zb.getParents();
		List<XyPfPfzbZlf> list = kieDao.getPfzbZlf( mxbh, id );
		if ( list != null && !list.isEmpty() ) {
			for ( XyPfPfzbZlf zlf : list ) {
				String ruleName = zb.getZbmc() + "( " + zlf.getZlmc() + " )";
				Rule rule = new Rule();
				rule.setName( ruleName );
				rule.addWhen( "score : Score( id == \"" + id + "\" )" );
				rule.addWhen( "category : Category( id == \"" + zlf.getId() +
						"\" && zlmc == \"" + zlf.getZlmc() + "\" )" );
				// The floor drops fractions: a value of 0.6 with 4 points gives 2.4, and so 2.
				rule.addThen( "int sum = (int) Math.floor( category.getValue() * " + zlf.getScore() + " );" );
				if ( "0".equals( zb.getZbjflx() ) ) {
					rule.addThen( "int temp = score.getScore() + sum;" );
					rule.addThen( "if ( temp > " + score + " ) {" );
					rule.addThen( "    temp = " + score + " - score.getScore();" );
					rule.addThen( "    score.setScore( " + score + " );" );
					if ( parents != null ) {
						for ( String p : parents ) {
							rule.addThen( "    " + p + ".plusScore( temp );" );
						}
					}
					rule.addThen( "    globalScore.plusScore( temp );" );
					rule.addThen( "} else {" );
					rule.addThen( "    score.plusScore( sum );" );
					if ( parents != null ) {
						for ( String p : parents ) {
							rule.addThen( "    " + p + ".plusScore( sum );" );
						}
					}
					rule.addThen( "    globalScore.plusScore( sum );" );
					rule.addThen( "}" );
				} else if ( "1".equals( zb.getZbjflx() ) ) {
					// A deduction leaf starts at full marks (see processDrlZb) and is floored at
					// zero. With a current 3 and a sum of 5, temp is -2, so temp becomes 3, the
					// leaf is set to 0, and the ancestors and globalScore lose 3.
					rule.addThen( "int temp = score.getScore() - sum;" );
					rule.addThen( "if ( temp < 0 ) {" );
					rule.addThen( "    temp =  score.getScore();" );
					rule.addThen( "    score.setScore( 0 );" );
					if ( parents != null ) {
						for ( String p : parents ) {
							rule.addThen( "    " + p + ".minusScore( temp );" );
						}
					}
					rule.addThen( "    globalScore.minusScore( temp );" );
					rule.addThen( "} else {" );
					rule.addThen( "    score.minusScore( sum );" );
					if ( parents != null ) {
						for ( String p : parents ) {
							rule.addThen( "    " + p + ".minusScore( sum );" );
						}
					}
					rule.addThen( "    globalScore.minusScore( sum );" );
					rule.addThen( "}" );
				}
				drl.addRule( rule );
			}
		}
	}

	/**
	 * Produces one rule per range row. The condition tests value >= min and value < max, leaving
	 * out whichever bound is null, and adds or subtracts the row's fixed points with no cap. With
	 * min 60, max 80 and 5 points, a value of 70 fires the rule and adds 5.
	 */
	private void processQjf(Drl drl, Tender zb, String mxbh) {
		String id = zb.getId();
		List<String> parents = zb.getParents();
		List<XyPfPfzbQjf> list = kieDao.getPfzbQjf( mxbh, id );
		if ( list != null && !list.isEmpty() ) {
			for ( XyPfPfzbQjf qjf : list ) {
				// An open upper bound gets its own name suffix instead of " - max".
				String ruleName = zb.getZbmc() + "( " + qjf.getMin() +
						( qjf.getMax() == null ? "以上"  : " - " + qjf.getMax() ) + " )";
				StringBuilder whenSb = new StringBuilder();
				whenSb.append( "score : Score( " );
				whenSb.append( "id == \"" + id + "\" " );
				if ( qjf.getMin() != null ) {
					whenSb.append( " && value >= " + qjf.getMin() );
				}
				if ( qjf.getMax() != null ) {
					whenSb.append( " && value < " + qjf.getMax() );
				}
				whenSb.append( " )" );
				Rule rule = new Rule();
				rule.setName( ruleName );
				rule.addWhen( whenSb.toString() );
				rule.addThen( "int qjf = " +  qjf.getScore() + ";" );
				if ( "0".equals( zb.getZbjflx() ) ) {
					rule.addThen( "score.plusScore( qjf );" );
					if ( parents != null ) {
						for ( String p : parents ) {
							rule.addThen( p + ".plusScore( qjf );" );
						}
					}
					rule.addThen( "globalScore.plusScore( qjf );" );
				} else if ( "1".equals( zb.getZbjflx() ) ) {
					rule.addThen( "score.minusScore( qjf );" );
					if ( parents != null ) {
						for ( String p : parents ) {
							rule.addThen( p + ".minusScore( qjf );" );
						}
					}
					rule.addThen( "globalScore.minusScore( qjf );" );
				}
				drl.addRule( rule );
			}
		}
	}

	@Override
	public Map<String, Object> executeDrl( String mxbh, String zzjgdm,
			String gszch, String jgqc, String tyshxydm ) {
		Map<String, Object> map = kieDao.checkExist( zzjgdm, gszch, jgqc, tyshxydm );
		// When checkExist fails, its map and message are returned without running the rules and
		// without a "score" entry.
		if ( !MapUtils.getBooleanValue( map, "result" ) ) {
			return map;
		}
		// Root of the Score tree; it receives every rule's change through the globalScore global.
		Score global = new Score( mxbh, "总分", zzjgdm, gszch, jgqc, tyshxydm );
		String drl = kieDao.getDrl( mxbh );
		List<Tender> zbList = kieDao.getTenderList( mxbh );
		// With an empty tree no session is created, and the returned root Score keeps its initial
		// state.
		if ( drl != null && zbList != null && !zbList.isEmpty() ) {
			// Every global is bound and every fact inserted before the rules fire. The session is
			// destroyed after this single run, also when a lookup or the rules throw.
			KieSession ks = KieUtils.newKieSession( drl );
			try {
				// "globalScore" must match the global that generateDrl declares.
				processDrlGroup( mxbh, ks, zbList, global, "globalScore", zzjgdm, gszch, jgqc, tyshxydm );
				ks.fireAllRules();
			} finally {
				ks.destroy();
			}
		}
		map.put( "score", global );
		return map;
	}

	/**
	 * Mirrors processGroup and builds a Score node for every Tender, inner nodes included, linked
	 * both ways to its parent. Each group's Score is bound under its "g"+id name, but only leaf
	 * Scores are inserted as facts.
	 */
	private void processDrlGroup(String mxbh, KieSession ks, List<Tender> zbList,
			Score parent, String parentName, String zzjgdm, String gszch, String jgqc, String tyshxydm ) {
		if ( StringUtils.isNotBlank( parentName ) ) {
			ks.setGlobal( parentName, parent );
		}
		for ( Tender zb : zbList ) {
			Score score = new Score();
			score.setId( zb.getId() );
			score.setZbmc( zb.getZbmc() );
			score.setParent( parent );
			parent.addChild( score );
			List<Tender> children = zb.getChildren();
			if ( children != null && !children.isEmpty() ) {
				parentName = "g" + zb.getId();
				processDrlGroup( mxbh, ks, children, score, parentName, zzjgdm, gszch, jgqc, tyshxydm );
			} else {
				processDrlZb( mxbh, ks, zb, score, zzjgdm, gszch, jgqc, tyshxydm );
			}
		}
	}

	private void processDrlZb( String mxbh, KieSession ks, Tender zb, Score score,
			String zzjgdm, String gszch, String jgqc, String tyshxydm ) {
		// A deduction leaf starts at its maximum, and each Score from its getParents receives the
		// same amount, so later deductions keep the totals consistent. For a maximum of 10, the
		// leaf and each of those Scores gain 10, and a deduction of 3 then leaves the leaf at 7.
		if ( "1".equals( zb.getZbjflx() ) ) {
			score.setScore( zb.getScore() );
			List<Score> parents = score.getParents();
			if ( parents != null && !parents.isEmpty() ) {
				for ( Score p : parents ) {
					p.plusScore( zb.getScore() );
				}
			}
		}
		// A range leaf carries its measured value on the Score itself. A category leaf instead
		// inserts one Category fact per row, each with its own value, for the rules to join on.
		if ( "0".equals( zb.getZblx() ) ) {
			double value = xypfService.getZBData( zb.getId(), gszch, zzjgdm, tyshxydm, jgqc );
			score.setValue( value );
		} else if ( "1".equals( zb.getZblx() ) ) {
			List<XyPfPfzbZlf> list = kieDao.getPfzbZlf( mxbh, zb.getId() );
			if ( list != null && !list.isEmpty() ) {
				for ( XyPfPfzbZlf zlf : list ) {
					Category category = new Category( zlf.getId(), zlf.getZlmc() );
					double value = xypfService.getZBData( zb.getId(), zlf.getZlmc(), gszch, zzjgdm, tyshxydm, jgqc );
					category.setValue( value );
					ks.insert( category );
				}
			}
		}
		// The leaf Score is inserted after its Category facts; all facts are in the session before
		// fireAllRules runs.
		ks.insert( score );
	}

}
