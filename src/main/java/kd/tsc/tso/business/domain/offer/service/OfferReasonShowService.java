/*
 * Splits an offer's reason fields into the one shown at the top and the rest, which go into a
 * collapsible panel. getShowReason picks at most one top reason and returns the remaining keys
 * from the fixed list in getAllReasons as the folded ones.
 */
package kd.tsc.tso.business.domain.offer.service;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.commons.lang3.tuple.Pair;

public class OfferReasonShowService {

    /**
     * 获取显示在最上面的原因，只有一条，若无则返回空列表
     * 不显示在最上面的原因，需要放到折叠面板中显示
     * @param offerInfo
     * @return <显示在上面的原因, 显示在下面的原因>
     */
    public static Pair<List<String>, List<String>> getShowReason(DynamicObject offerInfo) {
        return getShowReason(offerInfo, false);
    }

    public static Pair<List<String>, List<String>> getShowReason(DynamicObject offerInfo, boolean isList) {
        DynamicObject letter = offerInfo.getDynamicObject("offerletter");
        List<String> showReasonList = Lists.newArrayListWithCapacity(8);
        // The top reason comes first from the offer letter's lastreasonsign value when that is
        // non-empty, otherwise it is the key "offerabandondesc" when the offer has that text, and
        // otherwise the list stays empty.
        if (letter != null && HRStringUtils.isNotEmpty(letter.getString("lastreasonsign"))) {
            showReasonList.add(letter.getString("lastreasonsign"));
        } else if (HRStringUtils.isNotEmpty(offerInfo.getString("offerabandondesc"))) {
            showReasonList.add("offerabandondesc");
        }
        // getAllReasons builds a new mutable list on every call, so removeAll here changes no
        // other caller's list. For example, a top list of ["offerabandondesc"] leaves the other
        // seven keys in their original order.
        List<String> allReasons = getAllReasons();
        allReasons.removeAll(showReasonList);
        return Pair.of(showReasonList, allReasons);
    }

    public static List<String> getAllReasons() {
        List<String> allReasons = new ArrayList<>();
        allReasons.add("changevaliddesc");
        allReasons.add("delaydesc");
        allReasons.add("abandondesc");
        allReasons.add("rejectdesc");
        allReasons.add("offerabandondesc");
        allReasons.add("delayreplaydesc");
        allReasons.add("launchinderrdesc");
        allReasons.add("breakupreasontext");

        return allReasons;
    }
}
