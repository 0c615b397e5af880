/*
 * Turns newly loaded change rows for each company into before/after change entries, starting from
 * dealGdjsbgInfo. handleRecordList walks each company's change dates and loads the unhandled rows
 * of that date plus the rows of the latest handled date. It passes both lists to recordGdBgInfo or
 * recordDgjBgInfo, to handleUpdateInfo for a same-date shareholder case, and to deleteServiceData
 * on the latest unhandled date. Entries are HTML fragments, each line shaped like
 * "1&nbsp;&nbsp;name<br />", written through the DAO's addbgInfo or updatebgInfo. The isGdjl flag
 * ("0" or "1") picks GDMC/RJCZ/SJCZ fields or XM/ZWLX fields throughout.
 */
package com.wa.framework.quartz.service;

import com.telvorix.common.enmu.BgTypeEnum;
import com.wa.framework.quartz.dao.RecordGdjsInfoDao;
import com.wa.framework.service.BaseService;
import com.wa.framework.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RecordGdjsInfoService extends BaseService {
	@Autowired
	private RecordGdjsInfoDao    recordGdjsInfoDao;
	/**
	 * STATUS value that handleDeletedRecord treats as a deleted row.
	 */
	private static final String STATUS_DELETED = "-2";
	/**
	 * STATE_UNHANDLED and STATE_HANDLED fill both the "handled" and "state" criteria keys passed
	 * to the DAO queries.
	 */
	private static final String STATE_UNHANDLED = "0";
	private static final String STATE_HANDLED = "1";
	/**
	 * IS_GD_BG and IS_DJG_BG are the isGdjl flag values passed to the DAO and compared in every
	 * branch that picks shareholder or other fields.
	 */
	private static final String IS_GD_BG = "0";
	private static final String IS_DJG_BG= "1";

	/**
	 * 处理股东及董监高变更信息
	 */
	public void dealGdjsbgInfo() {
		//处理股东信息
		List<Map<String, Object>> gdlist = recordGdjsInfoDao.getBgjilu(true);
		// Shareholder rows run first with flag "0", then the second list with flag "1". Each list
		// goes through the same per-company loop.
		handleRecordList(gdlist, IS_GD_BG);
		//处理董监高信息
		List<Map<String, Object>> dgjlist = recordGdjsInfoDao.getBgjilu(false);
		handleRecordList(dgjlist, IS_DJG_BG);
	}

	/**
	 * 根据董监高/股东列表循环进行查询，记录，更新处理
	 * @param list
	 * @param isGdjl
	 */
	private void handleRecordList(List<Map<String, Object>> list, String isGdjl) {
		for (Map<String, Object> map : list) {
			// A missing identifier becomes "", so the criteria map always carries all three keys.
			String gszch = MapUtils.getString(map, "GSZCH", ""); // 公司注册号
			String zzjgdm = MapUtils.getString(map, "ZZJGDM", ""); // 组织机构代码
			String tyshxydm = MapUtils.getString(map, "TYSHXYDM", ""); // 统一社会信用代码
			Map<String, Object> criteriaMap = new HashMap<String, Object>();
			criteriaMap.put("gszch", gszch);
			criteriaMap.put("zzjgdm", zzjgdm);
			criteriaMap.put("tyshxydm", tyshxydm);
			criteriaMap.put("isGdjl", isGdjl);
			//查询变更日期
			List<Map<String, Object>> rqlist = recordGdjsInfoDao.getBgDate(criteriaMap);
			criteriaMap.put("handled", STATE_UNHANDLED);
			//查询最大的未处理的变更日期
			String wclMaxRq = recordGdjsInfoDao.getMaxBgDate(criteriaMap);
			// The same criteriaMap is reused for every date. bgrq and state are overwritten on
			// each pass, while "handled" keeps the value it was last given.
			for (Map<String, Object> rqMap : rqlist) {
				String bgrq = MapUtils.getString(rqMap, "BGRQ", "");
				criteriaMap.put("bgrq", bgrq);
				criteriaMap.put("state", STATE_UNHANDLED);
				//根据变更日期查询未处理的变更信息记录
				List<Map<String,Object>> wclList = recordGdjsInfoDao.getBgInfoByBgrq(criteriaMap);
				// This step mutates wclList in place. Rows it drops are neither diffed nor passed
				// to updateJLState at the end of this pass.
				handleDeletedRecord(wclList);
				criteriaMap.put("handled", STATE_HANDLED);
				//查询已处理的最大变更日期
				String maxRq = recordGdjsInfoDao.getMaxBgDate(criteriaMap);
				// With no handled date on record, nothing is diffed or written. The unhandled rows
				// are still marked handled below.
				if (StringUtils.isNotBlank(maxRq)) {
					// bgrq is replaced by the handled maximum only inside the map. The local bgrq
					// still holds the unhandled date used in the comparisons.
					criteriaMap.put("bgrq", maxRq);
					criteriaMap.put("state", STATE_HANDLED);
					List<Map<String,Object>> yclList = recordGdjsInfoDao.getBgInfoByBgrq(criteriaMap);
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("gszch", gszch);
					paramsMap.put("zzjgdm", zzjgdm);
					paramsMap.put("tyshxydm", tyshxydm);
					if (StringUtils.isNotBlank(bgrq)) {// 未处理的变更日期必须不为空
						// 未处理的变更日期晚于已处理的最大变更日期
						if (DateUtils.parseDate(bgrq).compareTo(DateUtils.parseDate(maxRq)) > 0) {
							if (IS_GD_BG.equals(isGdjl)) {
								// 执行修改新增股东变更信息
								recordGdBgInfo(wclList, yclList, paramsMap);
							} else {
								// 执行修改新增董高监变更信息
								recordDgjBgInfo(wclList, yclList, paramsMap);
							}
							// Removed members are flagged only on the latest unhandled date. This
							// way an earlier date in the same run cannot flag a member who
							// reappears later.
							if (bgrq.equals(wclMaxRq)) {
								deleteServiceData(wclList, yclList, paramsMap, isGdjl);
							}
						} else if (IS_GD_BG.equals(isGdjl) && DateUtils.parseDate(bgrq).compareTo(DateUtils.parseDate(maxRq)) == 0) {
							//股东变更日期与已处理的最大变更日期相同
							paramsMap.put("bgrq", bgrq);//如果相等更新出资额变更项的变更后信息
							handleUpdateInfo(wclList, yclList, paramsMap);
						} 
					}
				}
				//最后将原始记录 未处理  ==》已处理
				for (int i = 0; i < wclList.size(); i++) {
					// Each row is marked handled right after its own date is processed. This
					// happens before the next date's getMaxBgDate call.
					recordGdjsInfoDao.updateJLState(MapUtils.getString(wclList.get(i), "ID"),
							isGdjl);
				}
			}
		}
	}

	/**
	 * 移除删除标志位为“-2”且为最新的记录
	 * @param list
	 */
	private void handleDeletedRecord(List<Map<String, Object>> list) {
		// Matches are collected first and removed afterwards, so the list is not changed while it
		// is being iterated.
		List<Map<String, Object>> removeList = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : list) {
			String id = MapUtils.getString(map, "ID", "");
			String status = MapUtils.getString(map, "STATUS", "");
			if (STATUS_DELETED.equals(status)) {
				// A row is dropped only when it is both flagged "-2" and reported latest by
				// isLatestRecordById. Other deleted rows stay in the list.
				boolean isLatest = isLatestRecordById(id);
				if (isLatest) removeList.add(map); // 该条记录为已删除状态，不做处理，故移除
			}
		}
		// removeAll compares maps by equality, so any row equal to a collected one is removed as
		// well.
		list.removeAll(removeList); // 移除已删除的数据
	}

	/**
	 * 处理注销项
	 * @param wclList 未处理的记录
	 * @param yclList 已处理的最大变更日期下的记录
	 * @param paramMap 
	 * @param isGdjl 是否是股东记录
	 */
	public void deleteServiceData(List<Map<String, Object>> wclList, List<Map<String, Object>> yclList,
			Map<String, String> paramMap, String isGdjl) {
		// newList holds the current member names, GDMC for shareholders or XM otherwise, taken
		// from the unhandled rows.
		List<String> newList = new ArrayList<String>();
		List<String> idList = new ArrayList<String>();
		for (int j = 0; j < wclList.size(); j++) {
			if (IS_GD_BG.equals(isGdjl)) {
				newList.add(MapUtils.getString(wclList.get(j), "GDMC", ""));
			} else {
				newList.add(MapUtils.getString(wclList.get(j), "XM", ""));
			}
		}
		// Each previous row whose name is missing from the current names has its ID queued. For
		// example, previous [A, B, C] and current [A, C] queue only B's ID.
		for (int i = 0; i < yclList.size(); i++) {
			String memberName = MapUtils.getString(yclList.get(i), "XM", "");
			if (IS_GD_BG.equals(isGdjl)) {
				memberName = MapUtils.getString(yclList.get(i), "GDMC", "");
			}
			if (!newList.contains(memberName)) {
				idList.add(MapUtils.getString(yclList.get(i), "ID", ""));
			}
		}
		for (int i = 0; i < idList.size(); i++) {
			//更新股东/董监高数据状态
			recordGdjsInfoDao.updateServiceStatus(idList.get(i), isGdjl);
		}
	}

	/**
	 * 记录股东变更信息
	 * @param wclList 未处理项的记录
	 * @param yclList 已处理最大变更日期下的记录
	 * @param paramMap 
	 */
	public void recordGdBgInfo(List<Map<String, Object>> wclList, List<Map<String, Object>> yclList,
			Map<String, String> paramMap) {
		// gdmcChanged is only evaluated when both lists have the same size; with different sizes
		// the else branch runs anyway.
		boolean gdmcChanged = false;
		if (wclList.size() == yclList.size()) {
			List<String> yclgdmcList = new ArrayList<String>();
			for (int j = 0; j < yclList.size(); j++) {
				yclgdmcList.add(MapUtils.getString(yclList.get(j), "GDMC", ""));
			}
			for (int i = 0; i < wclList.size(); i++) {
				String wclgdmc = MapUtils.getString(wclList.get(i), "GDMC", "");
				// Membership is judged by size and containment only, so current [A, A] against
				// previous [A, B] counts as unchanged.
				if (!yclgdmcList.contains(wclgdmc)) {
					gdmcChanged = true;
				}
			}
		}
		if (wclList.size() == yclList.size() && !gdmcChanged) {//该情况股东成员未发生变化
			//认缴出资额
			StringBuffer rjczbgBefore = new StringBuffer();
			StringBuffer rjczbgAfter = new StringBuffer();
			String bgrq = "";
			boolean isBg = false;
			for (int i = 0; i < wclList.size(); i++) {
				String wclgdmc = MapUtils.getString(wclList.get(i), "GDMC", "");
				// A missing amount becomes "--". That means a field absent on one side but present
				// on the other still counts as a change.
				String wclrjcz =  MapUtils.getString(wclList.get(i), "RJCZ", "--");
				// bgTime ends up as the BGRQ of the last unhandled row.
				bgrq = MapUtils.getString(wclList.get(i), "BGRQ", "");
				for (int j = 0; j < yclList.size(); j++) {
					String yclgdmc = MapUtils.getString(yclList.get(j), "GDMC", "");
					String yclrjcz = MapUtils.getString(yclList.get(j), "RJCZ", "--");
					// Rows are paired by equal name. A change entry is written only if at least
					// one pair differs, with one line per differing pair.
					if (StringUtils.equals(wclgdmc, yclgdmc) && !StringUtils.equals(wclrjcz, yclrjcz)) {
							isBg = true;
							// Numbers come from the unhandled index, so they can skip. If only the
							// second shareholder changed, the line starts "2&nbsp;&nbsp;".
							rjczbgBefore.append(i + 1).append("&nbsp;&nbsp;").append(yclgdmc).append("&nbsp;&nbsp;")
							.append(yclrjcz).append("<br />");
							rjczbgAfter.append(i + 1).append("&nbsp;&nbsp;").append(wclgdmc).append("&nbsp;&nbsp;")
							.append(wclrjcz).append("<br />");
					}
				}
			}
			if (isBg) {
				paramMap.put("bgItem", BgTypeEnum.认缴出资额.getKey());
				paramMap.put("bgBefore", rjczbgBefore.toString());
				paramMap.put("bgAfter", rjczbgAfter.toString());
				paramMap.put("bgTime", bgrq);
				recordGdjsInfoDao.addbgInfo(paramMap);
			}
			//实缴出资额
			StringBuffer sjczbgBefore = new StringBuffer();
			StringBuffer sjczbgAfter = new StringBuffer();
			// isBg is reset so the paid-in pass writes its own entry only if it finds its own
			// differences. The same paramMap is overwritten for this second write.
			isBg = false;
			for (int i = 0; i < wclList.size(); i++) {
				String wclgdmc = MapUtils.getString(wclList.get(i), "GDMC", "");
				String wclsjcz =  MapUtils.getString(wclList.get(i), "SJCZ", "--");
				bgrq = MapUtils.getString(wclList.get(i), "BGRQ", "");
				for (int j = 0; j < yclList.size(); j++) {
					String yclgdmc = MapUtils.getString(yclList.get(j), "GDMC", "");
					String yclsjcz = MapUtils.getString(yclList.get(j), "SJCZ", "--");
					if (StringUtils.equals(wclgdmc, yclgdmc) && !StringUtils.equals(wclsjcz, yclsjcz)) {
							isBg = true;
							sjczbgBefore.append(i + 1).append("&nbsp;&nbsp;").append(yclgdmc).append("&nbsp;&nbsp;")
							.append(yclsjcz).append("<br />");
							sjczbgAfter.append(i + 1).append("&nbsp;&nbsp;").append(wclgdmc).append("&nbsp;&nbsp;")
							.append(wclsjcz).append("<br />");
					}
				}
			}
			if (isBg) {
				paramMap.put("bgItem", BgTypeEnum.实缴出资额.getKey());
				paramMap.put("bgBefore", sjczbgBefore.toString());
				paramMap.put("bgAfter", sjczbgAfter.toString());
				paramMap.put("bgTime", bgrq);
				recordGdjsInfoDao.addbgInfo(paramMap);
			}

		} else {//该情况股东成员发生变化时
			//股东成员
			StringBuffer gdmcbgAfter = new StringBuffer();
			StringBuffer rjczbgAfter = new StringBuffer();
			StringBuffer sjczbgAfter = new StringBuffer();
			// If wclList was emptied by the deleted-row filter, bgTime stays "" and every
			// after-text is empty.
			String bgrq = "";
			for (int i = 0; i < wclList.size(); i++) {
				bgrq = MapUtils.getString(wclList.get(i), "BGRQ", "");
				String gdmc = MapUtils.getString(wclList.get(i), "GDMC", "");
				String rjcz = MapUtils.getString(wclList.get(i), "RJCZ", "--");
				String sjcz = MapUtils.getString(wclList.get(i), "SJCZ", "--");

				// For example, current rows [A 100, B 50] give "1&nbsp;&nbsp;A&nbsp;&nbsp;100<br
				// />2&nbsp;&nbsp;B&nbsp;&nbsp;50<br />" for the subscribed amounts.
				gdmcbgAfter.append(i+1).append("&nbsp;&nbsp;").append(gdmc).append("<br />");
				rjczbgAfter.append(i+1).append("&nbsp;&nbsp;").append(gdmc).append("&nbsp;&nbsp;").append(rjcz).append("<br />");
				sjczbgAfter.append(i+1).append("&nbsp;&nbsp;").append(gdmc).append("&nbsp;&nbsp;").append(sjcz).append("<br />");
			}
			StringBuffer gdmcbgBefore = new StringBuffer();
			StringBuffer rjczbgBefore = new StringBuffer();
			StringBuffer sjczbgBefore = new StringBuffer();
			for (int i = 0; i < yclList.size(); i++) {
				String gdmc = MapUtils.getString(yclList.get(i), "GDMC", "");
				String rjcz = MapUtils.getString(yclList.get(i), "RJCZ", "--");
				String sjcz = MapUtils.getString(yclList.get(i), "SJCZ", "--");
				gdmcbgBefore.append(i+1).append("&nbsp;&nbsp;").append(gdmc).append("<br />");
				rjczbgBefore.append(i+1).append("&nbsp;&nbsp;").append(gdmc).append("&nbsp;&nbsp;").append(rjcz).append("<br />");
				sjczbgBefore.append(i+1).append("&nbsp;&nbsp;").append(gdmc).append("&nbsp;&nbsp;").append(sjcz).append("<br />");
			}
			paramMap.put("bgItem", BgTypeEnum.股东成员变更.getKey());
			paramMap.put("bgBefore", gdmcbgBefore.toString());
			paramMap.put("bgAfter", gdmcbgAfter.toString());
			paramMap.put("bgTime", bgrq);
			recordGdjsInfoDao.addbgInfo(paramMap);

			paramMap.put("bgItem", BgTypeEnum.认缴出资额.getKey());
			paramMap.put("bgBefore", rjczbgBefore.toString());
			paramMap.put("bgAfter", rjczbgAfter.toString());
			paramMap.put("bgTime", bgrq);
			recordGdjsInfoDao.addbgInfo(paramMap);

			paramMap.put("bgItem", BgTypeEnum.实缴出资额.getKey());
			paramMap.put("bgBefore", sjczbgBefore.toString());
			paramMap.put("bgAfter", sjczbgAfter.toString());
			paramMap.put("bgTime", bgrq);
			recordGdjsInfoDao.addbgInfo(paramMap);
		}
	}

	/**
	 * 更新变更项的变更后信息
	 * @param wclList 未处理的
	 * @param yclList 已处理的
	 * @param paramMap 参数
	 */
	public void handleUpdateInfo(List<Map<String, Object>> wclList, List<Map<String, Object>> yclList,
			Map<String, String> paramMap) {
		// The merged list keeps every unhandled row, followed by previous rows whose name does not
		// appear among them. So a same-date update extends the earlier list instead of replacing
		// it.
		List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
		List<String> wclgdmcList = new ArrayList<String>();
		for (int j = 0; j < wclList.size(); j++) {
			wclgdmcList.add(MapUtils.getString(wclList.get(j), "GDMC", ""));
		}
		for (int i = 0; i < wclList.size(); i++) {
			newList.add(wclList.get(i));
		}
		for (int i = 0; i < yclList.size(); i++) {
			String yclgdmc = MapUtils.getString(yclList.get(i), "GDMC", "");
			// For example, unhandled [A 100] with handled [A 50, B 30] merges to A 100 then B 30.
			// B's old value is carried over.
			if(!wclgdmcList.contains(yclgdmc)) {
				newList.add(yclList.get(i));
			}
		}
		//认缴出资额、实缴出资额
		StringBuffer rjczbgAfter = new StringBuffer();
		StringBuffer sjczbgAfter = new StringBuffer();
		for (int i = 0; i < newList.size(); i++) {
			rjczbgAfter.append(i+1).append("&nbsp;&nbsp;").append(MapUtils.getString(newList.get(i), "GDMC", ""))
			.append("&nbsp;&nbsp;").append(MapUtils.getString(newList.get(i), "RJCZ", "--")).append("<br />");
			sjczbgAfter.append(i+1).append("&nbsp;&nbsp;").append(MapUtils.getString(newList.get(i), "GDMC", ""))
			.append("&nbsp;&nbsp;").append(MapUtils.getString(newList.get(i), "SJCZ", "--")).append("<br />");
		}

		// Only the after-text is updated, and nothing is added. paramMap already holds the three
		// identifiers and the bgrq that handleRecordList put in before the call.
		paramMap.put("bgItem", BgTypeEnum.认缴出资额.getKey());
		paramMap.put("bgAfter", rjczbgAfter.toString());
		recordGdjsInfoDao.updatebgInfo(paramMap);

		paramMap.put("bgItem", BgTypeEnum.实缴出资额.getKey());
		paramMap.put("bgAfter", sjczbgAfter.toString());
		recordGdjsInfoDao.updatebgInfo(paramMap);

	}

	/**
	 * 查询董监高变更信息，并进行记录
	 * @param wclList
	 * @param yclList
	 * @param paramMap
	 */
	public void recordDgjBgInfo(List<Map<String, Object>> wclList, List<Map<String, Object>> yclList,
			Map<String, String> paramMap) {
		boolean xmChanged = false;
		if (wclList.size() == yclList.size()) {
			List<String> yclxmList = new ArrayList<String>();
			for (int j = 0; j < yclList.size(); j++) {
				// Names here are read without a default, so a missing XM is null.
				// ArrayList.contains still matches null against null.
				yclxmList.add(MapUtils.getString(yclList.get(j), "XM"));
			}
			for (int i = 0; i < wclList.size(); i++) {
				String wclxm = MapUtils.getString(wclList.get(i), "XM");
				if (!yclxmList.contains(wclxm)) {
					xmChanged = true;
				}
			}
		}
		// Only a person whose name matches but whose ZWLX differs is written, as
		// "1&nbsp;&nbsp;name（type）<br />".
		if (wclList.size() == yclList.size() && !xmChanged) {
			//职务类型
			StringBuffer bgBefore = new StringBuffer();
			StringBuffer bgAfter = new StringBuffer();
			String bgrq = "";
			boolean isBg = false;
			for (int i = 0; i < wclList.size(); i++) {
				String wclxm = MapUtils.getString(wclList.get(i), "XM", "");
				String wclzwlx =  MapUtils.getString(wclList.get(i), "ZWLX", "");
				// As in the shareholder case, bgTime comes from the last unhandled row's BGRQ.
				bgrq = MapUtils.getString(wclList.get(i), "BGRQ", "");
				for (int j = 0; j < yclList.size(); j++) {
					String yclxm = MapUtils.getString(yclList.get(j), "XM", "");
					String yclzwlx = MapUtils.getString(yclList.get(j), "ZWLX", "");
					if (StringUtils.equals(wclxm, yclxm) && !StringUtils.equals(wclzwlx, yclzwlx)) {
							isBg = true;
							bgBefore.append(i + 1).append("&nbsp;&nbsp;").append(yclxm).append("（").append(yclzwlx)
							.append("）").append("<br />");
							bgAfter.append(i + 1).append("&nbsp;&nbsp;").append(wclxm).append("（").append(wclzwlx)
							.append("）").append("<br />");
					}
				}
			}
			if (isBg) {
				paramMap.put("bgItem", BgTypeEnum.董监高变更.getKey());
				paramMap.put("bgBefore", bgBefore.toString());
				paramMap.put("bgAfter", bgAfter.toString());
				paramMap.put("bgTime", bgrq);
				recordGdjsInfoDao.addbgInfo(paramMap);
			}
		} else {
			// Any membership or size difference writes one entry that lists all current people
			// against all previous people, each with the job type in full-width brackets.
			StringBuffer bgAfter = new StringBuffer();
			String bgrq = "";
			for (int i = 0; i < wclList.size(); i++) {
				bgrq = MapUtils.getString(wclList.get(i), "BGRQ", "");
				String xm = MapUtils.getString(wclList.get(i), "XM", "");
				String zwlx = MapUtils.getString(wclList.get(i), "ZWLX", "");
				bgAfter.append(i+1).append("&nbsp;&nbsp;").append(xm)
				.append("（").append(zwlx).append("）")
				.append("<br />");
			}
			StringBuffer bgBefore = new StringBuffer();
			for (int i = 0; i < yclList.size(); i++) {
				String xm = MapUtils.getString(yclList.get(i), "XM", "");
				String zwlx = MapUtils.getString(yclList.get(i), "ZWLX", "");
				bgBefore.append(i+1).append("&nbsp;&nbsp;").append(xm)
				.append("（").append(zwlx).append("）")
				.append("<br />");
			}
			paramMap.put("bgItem", BgTypeEnum.董监高变更.getKey());
			paramMap.put("bgBefore", bgBefore.toString());
			paramMap.put("bgAfter", bgAfter.toString());
			paramMap.put("bgTime", bgrq);
			recordGdjsInfoDao.addbgInfo(paramMap);
		}
	}
	/**
	 * 根据id查询关联表，判断该记录是否为当前记录
	 * @param id 变更id
	 * @return true or false
	 */
	public boolean isLatestRecordById(String id) {
		//关联表中首条记录对应的MULTI_RECORD_ID为当前最新的记录id
		List<Map<String, Object>> res = recordGdjsInfoDao.checkRelationExist("FIRST_RECORD_ID", id);
		// If id appears as a FIRST_RECORD_ID in the relation table, the method returns false
		// without further queries.
		if (res == null || res.size() == 0) {
			// With no relation row as FIRST_RECORD_ID or MULTI_RECORD_ID, the record stands alone
			// and counts as latest.
			List<Map<String, Object>> list = recordGdjsInfoDao.checkRelationExist("MULTI_RECORD_ID", id);
			String firstId = "";
			if (list != null && list.size() > 0) {
				Map<String, Object> map = list.get(0);
				firstId = MapUtils.getString(map, "FIRST_RECORD_ID", "");
			} else {
				return true;
			}
			// The chain's first id is looked up again, and the first returned row's
			// MULTI_RECORD_ID is compared with id. The result is true only on an exact match.
			List<Map<String, Object>> firstRecordList = recordGdjsInfoDao.checkRelationExist("FIRST_RECORD_ID", firstId);
			if (firstRecordList != null && firstRecordList.size() > 0) {
				Map<String, Object> mapRecord = firstRecordList.get(0);
				String latestMultiId = MapUtils.getString(mapRecord, "MULTI_RECORD_ID", "");
				if (StringUtils.equals(latestMultiId, id)) {
					return true;
				}
			}
		}
		// A firstId with no rows of its own also ends here as false.
		return false;
	}



}
