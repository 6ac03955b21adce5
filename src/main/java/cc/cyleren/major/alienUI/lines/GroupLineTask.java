/*
 * Background job that speed-tests the lines of one group through LineManager.testAllLines. It
 * first loads the line cache, refreshing once if needed, and reports -1 for a missing context or
 * -2 if loading still fails. For group 54321 it collects every line outside that group whose
 * nation differs, case-insensitively, from the SIM country ISO. For any other id it takes the
 * lines whose groupId matches. Lines with auto 0 are then dropped unless that would empty the
 * list. For non-VIP users, mode 1 lines are also dropped, and if none remain the job reports -3
 * and tests nothing.
 */
package cc.cyleren.major.alienUI.lines;

import android.content.Context;

import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.entity.VpnLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GroupLineTask implements Runnable {
    final LineManager lineManager;
    final Context context;
    final LineManager.OnLineTestListener callback;
    /**
     * Either a real group id or the special value 54321 checked in run.
     */
    final int groupId;

    GroupLineTask(LineManager linemanager, Context context, LineManager.OnLineTestListener onlinetestlistener, int groupId) {
        lineManager = linemanager;
        this.context = context;
        callback = onlinetestlistener;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        if(context == null){
            callback.onLineTested(-1, null);
            return;
        }

        // Refresh then reload; a second load failure means there is nothing usable to test.
        if(!lineManager.loadManagedLinesFromCache(context)){
            lineManager.refreshLines(context);
        }

        if(!lineManager.loadManagedLinesFromCache(context)){
            callback.onLineTested(-2, null);
            return;
        }

        List testList =  new ArrayList();

        VpnLine tempLine;
        // Group 54321 selects lines from other groups outside the device's country
        if(groupId == 54321){
            // A null ISO becomes "", so only lines whose nation is "" are excluded by country;
            // with "tw", lines marked "TW" are excluded and all other nations are kept.
            String currentCode = DeviceInfo.getSimCountryIso(context);
            if(currentCode == null){
                currentCode = "";
            }

            for (VpnLine vpnLine : lineManager.otherLines) {
                tempLine = vpnLine;
                if (tempLine != null && groupId != tempLine.getGroupId()
                        && !currentCode.equalsIgnoreCase(tempLine.getNation())) {
                    testList.add(tempLine);
                }
            }
        }else{
            for (VpnLine vpnLine : lineManager.otherLines) {
                tempLine = vpnLine;
                if (tempLine != null && groupId == tempLine.getGroupId()) {
                    testList.add(tempLine);
                }
            }
        }

        // An empty selection skips both filters and reaches testAllLines as an empty list.
        if(testList.size() > 0){
            List temp =  new ArrayList();
            temp.addAll(testList);

            Iterator it = temp.iterator();
            VpnLine line;
            while(it.hasNext()){
                line = (VpnLine)it.next();
                if(line != null && line.getAuto() == 0){
                    Logger.info(LineManager.TAG,"不允许测速线路:"+line);
                    it.remove();
                }
            }

            // If every selected line has auto 0, the unfiltered selection is kept so the group is
            // still tested.
            if (temp.size() > 0) {
                testList.clear();
                testList.addAll(temp);
            }

            // Non-VIP users skip mode 1 lines
            if(!UserSession.getInstance().isVip(context)){
                temp =  new ArrayList();
                temp.addAll(testList);
                it = temp.iterator();
                while(it.hasNext()){
                    line = (VpnLine)it.next();
                    if(line != null && line.getMode() == 1){
                        it.remove();
                    }
                }

                if(temp.size() > 0){
                    testList.clear();
                    testList.addAll(temp);
                }else{
                    callback.onLineTested(-3, null);
                    return;
                }
            }
        }

        lineManager.testAllLines(testList, callback);
    }

}
