/*
 * Turns Property lists and '|'-separated id strings into display strings and id lists, fetches the
 * first child of the VIP root category from the service, and maps a 0/1 flag to a state code. The
 * join methods share one shape: each keeps entries whose type text equals SINGLE_SELECT in any
 * case and whose chosen text is non-empty, then appends that text plus a space, so a non-empty
 * result ends in a space. fetchVipCategory calls the service layer and writes to UserSession.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.entity.Category;
import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.Property;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyUtils {

	/**
	 * 从包含列表参数的字符串获得ID列表
	 * @param ipStr
	 * @return
	 */
	public static List<Long> parseIdList(String ipStr){
		List<Long> retList = new ArrayList<Long>();
		// All or nothing: the string is split on '|' and any part that Long.valueOf rejects
		// empties the list. "3|7" gives [3, 7], "3||7" gives [] because the empty middle part
		// fails, and "3|7|" gives [3, 7] since split drops trailing empty parts. Null or empty
		// input gives an empty list, not null.
		if (ipStr!=null && ipStr.length()>0){
			String[] vArray = ipStr.split("\\|");
			if (vArray!=null && vArray.length>0){
				boolean resultOk = true;
				for(String item:vArray){
					try {
						retList.add(Long.valueOf(item));
					}catch (Exception e){
						resultOk = false;
					}
					if(!resultOk){
						retList.clear();
						break;
					}
				}
				if (resultOk){
					int length = vArray.length;
					int arrayCount = retList.size();
					if(length != arrayCount){
						retList.clear();
					}
				}
			}
		}
		return retList;
	}
	
	/**
	 * 从属性列表中获得所有单选的属性值组合字符串
	 * @param propList
	 * @return
	 */
	public static String joinSingleSelectValues(List<Property> propList){
		StringBuilder sb = new StringBuilder();
		if (propList!=null && propList.size()>0){
			for(Property property:propList){
				// Reads type and value, while joinSingleSelectByShow reads propertyType and
				// showValue; a null element in the list throws.
				if ("SINGLE_SELECT".equalsIgnoreCase(property.getType())
						&& (!TextUtils.isEmpty(property.getValue()))){
					sb.append(property.getValue());
					sb.append(" ");
				}
			}
		}
		return sb.toString();
	}

	public static String joinSingleSelectByShow(List<Property> propList){
		StringBuilder sb = new StringBuilder();
		if (propList!=null && propList.size()>0){
			for(Property property:propList){
				if ("SINGLE_SELECT".equalsIgnoreCase(property.getPropertyType())
						&& (!TextUtils.isEmpty(property.getShowValue()))){
					sb.append(property.getShowValue());
					sb.append(" ");
				}
			}
		}
		return sb.toString();
	}

	public static String joinSingleSelectDisplayValues(List<Property> propList){
		if (propList == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(Property property:propList){
			// The type/value pair is checked first and propertyType/showValue only when it does
			// not qualify, so each property adds at most one word.
			if ("SINGLE_SELECT".equalsIgnoreCase(property.getType())
					&& (!TextUtils.isEmpty(property.getValue()))){
				sb.append(property.getValue());
				sb.append(" ");
			} else if ("SINGLE_SELECT".equalsIgnoreCase(property.getPropertyType())
					&& (!TextUtils.isEmpty(property.getShowValue()))){
				sb.append(property.getShowValue());
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 从属性列表中获得所有单选属性的valueA值组合字符串
	 * @param propList
	 * @return
	 */
	public static String joinSingleSelectValueA(List<Property> propList){
		if (propList == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(Property property:propList){
			// propertyValue is null-checked before getValueA is read, so a SINGLE_SELECT entry
			// without a value object is skipped instead of throwing.
			if ("SINGLE_SELECT".equalsIgnoreCase(property.getPropertyType())
					&& (property.getPropertyValue()!=null)
					&&(!TextUtils.isEmpty(property.getPropertyValue().getValueA()))){
				sb.append(property.getPropertyValue().getValueA());
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * 从属性列表中获得所有单选属性的valueA值组合字符串
	 * @param propList
	 * @return
	 */
	public static String joinPropertyValues(List<Property> propList){
		StringBuilder sb = new StringBuilder();
		if (propList!=null && propList.size()>0){
			for(Property property:propList){
				if ("SINGLE_SELECT".equalsIgnoreCase(property.getPropertyType())
						&&(property.getPropertyValue()!=null)
						&&(!TextUtils.isEmpty(property.getPropertyValue().getValueA()))){
					sb.append(property.getPropertyValue().getValueA());
					sb.append(" ");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Result states: 1 with longA set to the first child category id; 2 when the response has no
	 * fields or no category list; the server status and message when status is not 1; 4097 with
	 * the bad-network text when no response came back. With status 1 and an empty list, setState
	 * is never called on post.
	 */
	public static RepMsg fetchVipCategory(Context context){
		RepMsg post = new RepMsg();
		// The session caches the root "AlienVIP" id here (findRootCategory stores it). Until it is
		// known (0), the root category is looked up first. A failed lookup is returned as is.
		long newsCategory = UserSession.getInstance().getUserUpdateTime();
		if (newsCategory <= 0) {
			RepMsg rc = new ServiceRequester().findRootCategory(context,"AlienVIP");
			if (rc.getState() == 1){
				newsCategory = rc.getLongA();
			} else {
				return rc;
			}
		}
		// Asks for page 1 with up to 10 children of the root id, stamped with the compact time and
		// the device language tag; only the first category returned is used.
		Map<String, Object> params = new HashMap<>();
		params.put("page", 1);
		params.put("pageSize",10);
		params.put("parentCategoryId",newsCategory);
		params.put("time", TimeUtils.currentCompactTimestamp());
		params.put("lang", VpnUtils.getLanguageTag(context));
		ServiceData resp = new ServiceRequester().requestServiceData(context, ServicePath.UrlTypeEnum.CategoryList, params);
		if (resp != null) {
			if (resp.getStatus() == 1){
				Fields respFields = resp.getFields();
				if (respFields!=null && respFields.getCategorys()!=null){
					List<Category> categoryList = respFields.getCategorys();
					if (categoryList != null && categoryList.size() > 0) {
						post.setState(1);
						post.setLongA(categoryList.get(0).getCategoryId());
						// The first child id is also kept in the session through setAppUpdateTime.
						UserSession.getInstance().setAppUpdateTime(categoryList.get(0).getCategoryId());
					}
				} else {
					post.setState(2);
				}
			} else {
				post.setState(resp.getStatus());
				post.setStrA(resp.getMsg());
			}
		} else {
			post.setState(4097);
			post.setStrA(context.getString(R.string.common_bad_net));
		}
		return post;
	}

	/**
	 * Maps 1 to 1 and 0 to 2; every other value gives 0.
	 */
	public static int mapToggleState(int value){
		var state = 0;
		switch (value) {
			case 1:
				state = 1;
				break;
			case 0:
				state = 2;
				break;
		}
		return state;
	}

}
