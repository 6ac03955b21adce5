/*
 * Background job that chooses which managed lines to speed-test and passes them to
 * LineManager.testAllLines with the caller's listener. It makes sure the line cache is loaded,
 * refreshing once if needed, and reports -1 for a missing context or -2 when the cache still
 * cannot be loaded. The candidates start as a copy of otherLines. Lines with auto 0 are dropped,
 * and then mode 1 lines are dropped for non-VIP users. Either filter is skipped if it would leave
 * nothing.
 */
package cc.cyleren.major.alienUI.lines;

import android.content.Context;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.entity.VpnLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


class AutoLineTask implements Runnable {
    final LineManager lineManager;
    final Context context;
    final LineManager.OnLineTestListener callback;

    AutoLineTask(LineManager linemanager, Context context, LineManager.OnLineTestListener onlinetestlistener) {
        lineManager = linemanager;
        this.context = context;
        callback = onlinetestlistener;
    }

    @Override
    public void run() {
        if(context == null){
            callback.onLineTested(-1, null);
            return;
        }

        // Refreshes and then loads a second time, so a refresh that still leaves no usable cache
        // ends in code -2 below.
        if(!lineManager.loadManagedLinesFromCache(context)){
            lineManager.refreshLines(context);
        }

        if(!lineManager.loadManagedLinesFromCache(context)){
            callback.onLineTested(-2, null);
            return;
        }

        List testList =  new ArrayList();
        // Works on a copy so that filtering never changes lineManager.otherLines itself.
        testList.addAll(lineManager.otherLines);
        if(testList.size() > 0){
            List temp =  new ArrayList();
            temp.addAll(testList);
            // A removable iterator over a second copy lets lines be dropped while scanning; a null
            // entry is kept as it is.
            Iterator it = temp.iterator();
            VpnLine line;
            while(it.hasNext()){
                line = (VpnLine)it.next();
                if(line != null && line.getAuto() == 0){
                    Logger.info(LineManager.TAG,"不允许测速线路:"+line);
                    it.remove();
                }
            }

            // Falls back to the unfiltered list when every line has auto 0; for example three
            // lines all with auto 0 are still all tested.
            if(temp.size() > 0){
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

                // Unlike GroupLineTask, an all-mode-1 list for a non-VIP user is tested unchanged
                // instead of being reported as a failure.
                if(temp.size() > 0){
                    testList.clear();
                    testList.addAll(temp);
                }
            }
        }
        // Also called with an empty list when otherLines is empty.
        lineManager.testAllLines(testList, callback);

    }
}
