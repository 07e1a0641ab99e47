package com.cmcm.onews.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.kinfoc.InfocReport;

import java.util.Locale;

/**
 * Where a list of news comes from and is shown: a type (list, detail, related, lock screen,
 * channel...), a category (hot, video, followed...) and a channel type, packed into one code
 * 0x00TTCCHH. A scenario of a subscribed channel also carries the channel id.
 *
 * The key, "0x" and the code as eight hex digits (then ":" and the channel id for a channel),
 * names the scenario to the news server and in NewsStorage; fromString reads it back.
 */
public class ONewsScenario implements Parcelable {

    public static final byte TYPE_LIST = 1;
    public static final byte TYPE_DETAIL = 2;
    public static final byte TYPE_RELATED = 3;
    public static final byte TYPE_LOCK = 4;
    public static final byte TYPE_CHANNEL = 5;
    public static final byte TYPE_SUB = 6;
    public static final byte TYPE_SEARCH = 7;

    public static final byte CATEGORY_VIDEO = 28;
    public static final byte CATEGORY_HOT = 29;
    public static final byte CATEGORY_LOCAL = 30;
    public static final byte CATEGORY_LIVE = 32;
    public static final byte CATEGORY_FOLLOWED = 58;
    public static final byte CATEGORY_REDDIT = 65;

    public static final byte CHANNEL_NORMAL = 0;
    public static final byte CHANNEL_CMS = 3;

    /** The lock screen pager: type 4, channel type 2 (code 0x40002). */
    private static final int LOCK_CODE = 0x40002;

    private static final String REPORT_TABLE = "newsrepublicus_scenario";

    private byte type;
    private byte category;
    private byte channelType;
    private String channelId;

    public ONewsScenario() {
        this(TYPE_LIST, CATEGORY_HOT, CHANNEL_NORMAL);
    }

    public ONewsScenario(byte type, byte category, byte channelType) {
        this.type = type;
        this.category = category;
        this.channelType = channelType;
    }

    public static ONewsScenario of(byte type, byte category, byte channelType) {
        return new ONewsScenario(type, category, channelType);
    }

    /** The scenario of a code 0x00TTCCHH. */
    public static ONewsScenario fromCode(int code) {
        return new ONewsScenario((byte) (code >> 16), (byte) (code >> 8), (byte) code);
    }

    /**
     * The scenario of a key ("0x00011d00", or with ":channel" after it); the default scenario
     * for an empty or malformed key.
     */
    public static ONewsScenario fromString(String key) {
        if (TextUtils.isEmpty(key)) {
            return defaultScenario();
        }
        String code = key.trim();
        String channel = null;
        int colon = code.indexOf(':');
        if (colon >= 0) {
            channel = code.substring(colon + 1);
            code = code.substring(0, colon);
        }
        if (code.startsWith("0x") || code.startsWith("0X")) {
            code = code.substring(2);
        }
        try {
            ONewsScenario scenario = fromCode((int) Long.parseLong(code, 16));
            scenario.channelId = TextUtils.isEmpty(channel) ? null : channel;
            return scenario;
        } catch (NumberFormatException e) {
            return defaultScenario();
        }
    }

    // ---------------------------------------------------------------- the app's scenarios

    /** The home list: hot news. */
    public static ONewsScenario defaultScenario() {
        return of(TYPE_LIST, CATEGORY_HOT, CHANNEL_NORMAL);
    }

    public static ONewsScenario getDefault() {
        return defaultScenario();
    }

    public static ONewsScenario createDefault() {
        return defaultScenario();
    }

    public static ONewsScenario fallbackScenario() {
        return defaultScenario();
    }

    public static ONewsScenario getHomeScenario() {
        return defaultScenario();
    }

    /** News of the reader's city. */
    public static ONewsScenario getLocalScenario() {
        return of(TYPE_LIST, CATEGORY_LOCAL, CHANNEL_NORMAL);
    }

    /** News of the channels the reader follows. */
    public static ONewsScenario getFollowedScenario() {
        return of(TYPE_LIST, CATEGORY_FOLLOWED, CHANNEL_NORMAL);
    }

    /** The scenario whose category a newly followed channel takes. */
    public static ONewsScenario subscribeScenario() {
        return of(TYPE_CHANNEL, CATEGORY_FOLLOWED, CHANNEL_NORMAL);
    }

    public static ONewsScenario getSubscribeScenario() {
        return subscribeScenario();
    }

    /** The list of one channel. */
    public static ONewsScenario channelScenario(String channelId, byte category) {
        ONewsScenario scenario = of(TYPE_CHANNEL, category, CHANNEL_NORMAL);
        scenario.channelId = channelId;
        return scenario;
    }

    public static ONewsScenario lockScreen() {
        return fromCode(LOCK_CODE);
    }

    public static ONewsScenario getLockScenario() {
        return lockScreen();
    }

    /** Related news shown under an article, with no list of its own. */
    public static ONewsScenario relatedScenario() {
        return of(TYPE_RELATED, (byte) 0, CHANNEL_NORMAL);
    }

    /** Related news of the given list's articles. */
    public static ONewsScenario relatedOf(ONewsScenario scenario) {
        if (scenario == null) {
            return relatedScenario();
        }
        ONewsScenario related = of(TYPE_RELATED, scenario.category, scenario.channelType);
        related.channelId = scenario.channelId;
        return related;
    }

    /** The list scenario that a detail, related or sub scenario was derived from. */
    public static ONewsScenario baseOf(ONewsScenario scenario) {
        if (scenario == null) {
            return defaultScenario();
        }
        byte type = scenario.type;
        if (type == TYPE_DETAIL || type == TYPE_RELATED || type == TYPE_SUB) {
            type = scenario.channelId == null ? TYPE_LIST : TYPE_CHANNEL;
        }
        ONewsScenario base = of(type, scenario.category, scenario.channelType);
        base.channelId = scenario.channelId;
        return base;
    }

    /** The scenario under which items opened from the given list are reported: its sub list. */
    public static ONewsScenario derivedOf(ONewsScenario scenario) {
        return scenario == null ? defaultScenario().subScenario() : scenario.subScenario();
    }

    /** The same scenario narrowed to one channel (or one item's own list). */
    public ONewsScenario withChannelId(String id) {
        ONewsScenario narrowed = of(type, category, channelType);
        narrowed.channelId = id;
        return narrowed;
    }

    public ONewsScenario detailScenario() {
        return derive(TYPE_DETAIL);
    }

    public ONewsScenario subScenario() {
        return derive(TYPE_SUB);
    }

    private ONewsScenario derive(byte newType) {
        ONewsScenario derived = of(newType, category, channelType);
        derived.channelId = channelId;
        return derived;
    }

    // ---------------------------------------------------------------- fields

    public byte getType() {
        return type;
    }

    public byte getCategory() {
        return category;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public byte getChannelType() {
        return channelType;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCode() {
        return ((type & 0xff) << 16) | ((category & 0xff) << 8) | (channelType & 0xff);
    }

    public String getKey() {
        String key = String.format(Locale.US, "0x%08x", getCode());
        return channelId == null ? key : key + ":" + channelId;
    }

    public boolean isHotList() {
        return category == CATEGORY_HOT;
    }

    public boolean isCms() {
        return channelType == CHANNEL_CMS;
    }

    public boolean isDetailScenario() {
        return type == TYPE_DETAIL;
    }

    /** Lists refresh themselves when shown again; a detail page prefetches only for them. */
    public boolean isAutoRefresh() {
        return type == TYPE_LIST || type == TYPE_CHANNEL;
    }

    /** The time spent on a page is reported for every scenario but the lock screen. */
    public boolean isStayReportEnabled() {
        return type != TYPE_LOCK;
    }

    /** Reports one show of this scenario with the given value (e.g. a content type). */
    public void report(String value) {
        InfocReport report = new InfocReport(REPORT_TABLE) {
            @Override
            public String getTableName() {
                return REPORT_TABLE;
            }
        };
        report.set("scenario", getKey());
        report.set("value", value);
        report.report();
    }

    // ---------------------------------------------------------------- Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(type);
        dest.writeByte(category);
        dest.writeByte(channelType);
        dest.writeString(channelId);
    }

    public static final Creator<ONewsScenario> CREATOR = new Creator<ONewsScenario>() {
        @Override
        public ONewsScenario createFromParcel(Parcel source) {
            ONewsScenario scenario = new ONewsScenario(source.readByte(), source.readByte(), source.readByte());
            scenario.channelId = source.readString();
            return scenario;
        }

        @Override
        public ONewsScenario[] newArray(int size) {
            return new ONewsScenario[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ONewsScenario)) {
            return false;
        }
        return getKey().equals(((ONewsScenario) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return getKey();
    }
}
