/*
 * Fills in longitude and latitude for enterprise records: it takes the batch from
 * GenerateLngAndLatDao, sends each non-empty address to AmapLBSUtil for geocoding, and writes the
 * returned location back through the DAO. A row's flags are cleared only when an update runs. A
 * row with no location or no identifier is therefore chosen again on the next run.
 */
package com.wa.framework.quartz.service;

import com.telvorix.common.amap.util.AmapLBSUtil;
import com.wa.framework.quartz.dao.GenerateLngAndLatDao;
import com.wa.framework.service.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GenerateLngAndLatService extends BaseService{

	private Logger log = Logger.getLogger(GenerateLngAndLatService.class);
	
	@Autowired
	private GenerateLngAndLatDao generateLngAndLatDao;

	public void updateLngAndLat() {
		List<Map<String, Object>> enterpriseInfos = generateLngAndLatDao.getAllEnterpriseInfo();
		// Any exception stops the remaining rows; it is logged and thrown on, so the batch is rolled
		// back and the job records a failure.
		try {
			if (enterpriseInfos != null && enterpriseInfos.size() > 0) {
				for (Map<String, Object> map : enterpriseInfos) {
					// Column keys are upper case as the query returns them. A missing or null
					// address becomes "", so that row is skipped.
					String address = MapUtils.getString(map, "JGDZ", "");
					if (StringUtils.isNotEmpty(address)) {
						Map <String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("address", address);
						// The geocoding request carries a single "address" entry. The JSON reply
						// is parsed in update.
						String json = AmapLBSUtil.getGeocode(dataMap);
						this.update(map, json);
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}

	}

	// Location is "longitude,latitude"; the record is matched by the first non-empty identifier
	private void update(Map<String, Object> map, String json) {
		String location = AmapLBSUtil.getLocation(json);
		// The comma must come after the first character, so a value such as ",39.99" or a reply
		// with no location writes nothing. For example, "116.48,39.99" gives longitude "116.48"
		// and latitude "39.99".
		if (StringUtils.isNotEmpty(location) && location.indexOf(",") > 0) {
			String[] locations = location.split(",");
			String longitude = locations[0];
			String latitude = locations[1];
			String code = MapUtils.getString(map, "ZZJGDM", "");
			String fullName = MapUtils.getString(map, "JGQC", "");
			String registrationNo = MapUtils.getString(map, "GSZCH", "");
			String socialCreditCode = MapUtils.getString(map, "TYSHXYDM", "");
			// The identifiers are tried in this order: ZZJGDM, JGQC, GSZCH, TYSHXYDM. The update
			// sets every row whose chosen column equals the value, so rows that share a full name
			// all receive the same coordinates. If all four identifiers are empty, nothing is
			// written.
			if(StringUtils.isNotEmpty(code)) {
				generateLngAndLatDao.updateLngAndLat(longitude, latitude, code, "ZZJGDM");
			}else if(StringUtils.isNotEmpty(fullName)){
				generateLngAndLatDao.updateLngAndLat(longitude, latitude, fullName, "JGQC");
			}else if(StringUtils.isNotEmpty(registrationNo)) {
				generateLngAndLatDao.updateLngAndLat(longitude, latitude, registrationNo, "GSZCH");
			}else if(StringUtils.isNotEmpty(socialCreditCode)) {
				generateLngAndLatDao.updateLngAndLat(longitude, latitude, socialCreditCode, "TYSHXYDM");
			}
		}
	}
}
