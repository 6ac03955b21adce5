/*
 * Reads query parameters out of a URL string and joins id lists into the '|'-separated form that
 * PropertyUtils.parseIdList reads back.
 */
package cc.cyleren.major.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlUtils {
	
	/**
	 * 获得URL参数
	 * @param urlStr
	 * @return
	 */
	public static Map<String, String> parseQueryParams(String urlStr) {
		// Returns null, not an empty map, when there is no '?', nothing follows it, or no pair is
		// kept. "a=1" maps a to 1, a bare "b" maps to an empty value, "c=2=3" is dropped, and a
		// repeated key keeps its last value; nothing is URL-decoded.
		if (urlStr != null && urlStr.length() > 0) {
			int questionMark = urlStr.indexOf("?");
			if (questionMark != -1 && (questionMark + 1) < urlStr.length()) {
				String query = urlStr.substring(questionMark + 1);
				if (query != null && query.length() > 0) {
					String[] pairs = query.split("&");
					if (pairs != null && pairs.length > 0) {
						Map<String, String> rtnMap = new HashMap<>();
						for (String pair : pairs) {
							String[] kv = pair.split("=");
							if (kv.length == 2) {
								rtnMap.put(kv[0], kv[1]);
							} else if (kv.length == 1) {
								rtnMap.put(kv[0], "");
							}
						}
						if (rtnMap.size() > 0) {
							return rtnMap;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 将ID列表连接成一个单一的字符串
	 * @param idList
	 * @return
	 */
	public static String joinIds(List<Long> idList){
		// [3, 7] gives "3|7", and null or empty input gives an empty string; a null element
		// throws.
		String idStr = "";
		if (idList!=null && idList.size()>0){
			for(Long idv:idList){
				idStr += idv.longValue()+"|";
			}
			if (idStr.length()>0){
				idStr = idStr.substring(0, idStr.length()-1);
			}
		}
		return idStr;
	}

}
