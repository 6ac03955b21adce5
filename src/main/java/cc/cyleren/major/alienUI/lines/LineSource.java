/*
 * Holds a built-in copy of line data as JSON text and parses it on request through
 * JsonUtils.parseList, with array classes as the element type. The group text defines two
 * top-level groups (parentId 0), with ids 1611 and 1601. The line text defines two lines, one for
 * each of those group ids. Both lines have auto 1 and mode 0, so they pass the auto and non-VIP
 * filters in the line tasks.
 */
package cc.cyleren.major.alienUI.lines;

import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.entity.GroupLine;
import cc.cyleren.major.entity.VpnLine;

import java.util.List;


public class LineSource {

    /**
     * Group entries; each line's groupId has to match one of these groupId values for group-based
     * selection to find it.
     */
    String groupJson =  "[{\"groupId\": 1611,\"groupName\": \"Taiwan\",\"iconUrl\": \"http://static.example/images/line/Line_icon_taiwan_1532053148672.png\",\"groupDesc\": \" \",\"parentId\": 0,\"isClientParentZ\":true}," +
            "{\"groupId\": 1601,\"groupName\": \"American\",\"iconUrl\": \"http://static.example/images/line/line_icon_na_1532052820200.png\",\"groupDesc\": \" \",\"parentId\": 0,\"isClientParentZ\":true}]";
    /**
     * Line entries, each with a per-language name list and rule URLs; delay 0 means no extra delay
     * is added to measured latency.
     */
    String lineJson = "[{\"host\": \"203.0.113.10\",\"port\": 12000,\"delay\": 0,\"mode\": 0,\"provider\": \"WIFIIN\",\"os\": \"ANDROID\",\"edition\": \"MAJOR\",\"abroad\": 1,\"desc\": \"\",\"ruleUrl\": \"http://rules.example/rules/line_us.rule\",\"defaultRuleUrl\": \"http://rules.example/rules/line_default.rule\",\"lineName\": [{\"language\": \"en\",\"name\": \"United States ·2\"},{\"language\": \"zh_cn\",\"name\": \"美国线路·2\"},{\"language\": \"zh_tw\",\"name\": \"美國線路·2\"}],\"auto\": 1,\"groupId\": 1601},{\"host\": \"203.0.113.11\",\"port\": 12000,\"delay\": 0,\"mode\": 0,\"provider\": \"WIFIIN\",\"os\": \"ANDROID\",\"edition\": \"MAJOR\",\"abroad\": 1,\"desc\": \"\",\"ruleUrl\": \"http://rules.example/rules/line_tw.rule\",\"defaultRuleUrl\": \"http://rules.example/rules/line_default.rule\",\"lineName\": [{\"language\": \"en\",\"name\": \"Taiwan ·1\"},{\"language\": \"zh_cn\",\"name\": \"台湾线路·1\"},{\"language\": \"zh_tw\",\"name\": \"台灣線路·1\"}],\"auto\": 1,\"groupId\": 1611}]";

    /**
     * Parses groupJson anew on every call.
     */
    public List<GroupLine> loadGroupLines(){
        return JsonUtils.parseList(groupJson,GroupLine[].class);
    }

    /**
     * Parses lineJson anew on every call.
     */
    public List<VpnLine> loadVpnLines(){
        return JsonUtils.parseList(lineJson, VpnLine[].class);
    }

}
