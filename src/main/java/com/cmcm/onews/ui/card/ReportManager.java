/*
 * Gathers card show, click, duration and scroll-percent records in one shared instance and sends
 * them all through NewsReporter when reportAll is called, then clears them. Callers fill the
 * public maps and lists directly. reportAll reads the NewsCard values in the maps, then the
 * durations list, then each duration or percent list together with its parallel news list, matched
 * by index.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportManager {

    /**
     * Only values that are NewsCard instances are reported; keys are never read here.
     */
    public Map reportShowMap = new HashMap();
    public Map reportClickMap = new HashMap();
    /**
     * Each Integer here triggers one reportShowAt call with the news item passed to reportAll.
     */
    public List listShowDurations = new ArrayList();
    /**
     * Parallel with detailShowONewsList: entry i of each list describes the same report.
     */
    public List detailShowDurations = new ArrayList();
    public List detailShowONewsList = new ArrayList();
    /**
     * Parallel with detailPercentONewsList in the same way.
     */
    public List detailPercents = new ArrayList();
    public List detailPercentONewsList = new ArrayList();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ReportManager instance ;

    /**
     * Set by the first reportListShow after a reset, so reportClickOne is sent at most once per
     * reset cycle.
     */
    private boolean reported=false;

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * Clears every collection and re-arms the one-time click report.
     */
    public void reset() {
        reportShowMap.clear();
        reportClickMap.clear();
        listShowDurations.clear();
        detailShowDurations.clear();
        detailShowONewsList.clear();
        detailPercents.clear();
        detailPercentONewsList.clear();
        reported=false;
    }


    public void reportAll(ONewsScenario scenario, NewsItem news) {
        logSizes();
        // The show and click cards are taken from their maps and sent in one batch call.
        NewsReporter.reportShowBatch(scenario, takeValues(reportShowMap),
                takeValues(reportClickMap));
        for (int i = 0; i < listShowDurations.size(); i++) {
            reportListShow((Integer) listShowDurations.get(i), news, scenario);
        }
        // A pair of lists is reported only when both have the same size; otherwise none of its
        // entries are sent, and reset still clears them.
        if (detailShowDurations.size() == detailShowONewsList.size()) {

            for (int i = 0; i < detailShowDurations.size(); i++) {
                NewsItem news1 = (NewsItem) detailShowONewsList.get(i);
                Integer duration = (Integer) detailShowDurations.get(i);
                NewsReporter.reportShowAtIndex(news1, scenario, duration);
            }
        }
        // upload detail percent
        if (detailPercents.size() == detailPercentONewsList.size()) {
            for (int i = 0; i < detailPercents.size(); i++) {
                reportDetailShow(scenario, (NewsItem) detailPercentONewsList.get(i),
                        (Integer) detailPercents.get(i));
            }
        }
        // Clearing after sending means each record is reported once. For example, durations 3 and
        // 7 yield reportShowAt with 3 and then 7, and the first call also sends the click report.
        reset();
    }

    /**
     * Copies out each NewsCard value and nulls its entry, so a second call before reset returns an
     * empty list.
     */
    private List takeValues(Map reportMap) {
        List list = new ArrayList();
        for (Object o : reportMap.entrySet()) {
            Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) o;
            if (entry.getValue() != null && entry.getValue() instanceof NewsCard) {
                list.add(entry.getValue());
                entry.setValue(null);
            }
        }
        return list;
    }

    /**
     * Does nothing when scenario is null, and in that case the one-time click report stays armed.
     */
    public void reportListShow(int maxGetPos, NewsItem news, ONewsScenario scenario) {
        if (scenario != null) {
            if (!reported) {
                NewsReporter.reportClickOne(scenario, news);
                reported = true;
            }
            NewsReporter.reportShowAt(scenario, news, maxGetPos);
        }
    }

    /**
     * 上报详情页滑动百分比
     * 
     * @param percent
     */
    public void reportDetailShow(ONewsScenario scenario, NewsItem news, int percent) {
        // Final copies let the anonymous Runnable capture the arguments; the report runs through
        // ThreadUtil.execute rather than inline.
        final ONewsScenario temp = scenario;
        final NewsItem temp2 = news;
        final int ps = percent;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                NewsReporter.reportClickIndexed(temp, temp2, ps);
            }
        });
    }

    /**
     * Logs the size of each collection before a report run.
     */
    private void logSizes() {
        SdkLog.logReport("reportShowMap size =" + reportShowMap.size());
        SdkLog.logReport("reportClickMap size =" + reportClickMap.size());
        SdkLog.logReport("reportListShowDurationList size =" + listShowDurations.size());
        SdkLog.logReport("reportDetailShowDurationList size =" + detailShowDurations.size());
        SdkLog.logReport("reportDetailShowDurationONewsList size =" + detailShowONewsList.size());
        SdkLog.logReport("reportDetailPercentList size =" + detailPercents.size());
        SdkLog.logReport("reportDetailPercentONewsList size =" + detailPercentONewsList.size());
    }
}
