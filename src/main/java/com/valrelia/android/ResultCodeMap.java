/*
 * Maps four-digit result code strings to string resource ids taken from ResourceLookup.StringIds.
 * The table is empty until init runs, and init is the only place that fills it.
 */
package com.valrelia.android;

import com.valrelia.android.utils.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

public class ResultCodeMap {
    /**
     * Keys are the codes as text, so a lookup must use the exact string, such as "1105". A code
     * with no entry makes get return null, not a default id.
     */
    private static final Map<String, Integer> resIdByCode = new HashMap<String, Integer>();

    /**
     * Puts 38 fixed pairs into the map. Calling it again rewrites the same pairs, so repeated
     * calls leave the contents unchanged. It must run before any lookup, or every get returns
     * null.
     */
    public static void init() {
        resIdByCode.put("1100", ResourceLookup.StringIds.result1);
        resIdByCode.put("1101", ResourceLookup.StringIds.result2);
        resIdByCode.put("1102", ResourceLookup.StringIds.result3);
        resIdByCode.put("1103", ResourceLookup.StringIds.result4);
        resIdByCode.put("1104", ResourceLookup.StringIds.result5);
        resIdByCode.put("1105", ResourceLookup.StringIds.result6);
        resIdByCode.put("1106", ResourceLookup.StringIds.result7);
        resIdByCode.put("1107", ResourceLookup.StringIds.result8);
        resIdByCode.put("1108", ResourceLookup.StringIds.result9);
        resIdByCode.put("1109", ResourceLookup.StringIds.result10);
        resIdByCode.put("1110", ResourceLookup.StringIds.result11);
        // The keys are not contiguous here. "1111" has no entry, so after "1110" the next key is
        // "1112", and a lookup for "1111" returns null.
        resIdByCode.put("1112", ResourceLookup.StringIds.result12);
        resIdByCode.put("1201", ResourceLookup.StringIds.result13);
        resIdByCode.put("1202", ResourceLookup.StringIds.result14);
        resIdByCode.put("1203", ResourceLookup.StringIds.result15);
        resIdByCode.put("1204", ResourceLookup.StringIds.result16);
        resIdByCode.put("1205", ResourceLookup.StringIds.result17);
        resIdByCode.put("1206", ResourceLookup.StringIds.result18);
        resIdByCode.put("1207", ResourceLookup.StringIds.result19);
        resIdByCode.put("1208", ResourceLookup.StringIds.result20);
        resIdByCode.put("1209", ResourceLookup.StringIds.result21);
        resIdByCode.put("1210", ResourceLookup.StringIds.result22);
        resIdByCode.put("1211", ResourceLookup.StringIds.result23);
        resIdByCode.put("1212", ResourceLookup.StringIds.result24);
        resIdByCode.put("1213", ResourceLookup.StringIds.result25);
        resIdByCode.put("1214", ResourceLookup.StringIds.result26);
        resIdByCode.put("1215", ResourceLookup.StringIds.result27);
        resIdByCode.put("1216", ResourceLookup.StringIds.result28);
        resIdByCode.put("1217", ResourceLookup.StringIds.result29);
        resIdByCode.put("1218", ResourceLookup.StringIds.result30);
        resIdByCode.put("1219", ResourceLookup.StringIds.result31);
        resIdByCode.put("1220", ResourceLookup.StringIds.result32);
        resIdByCode.put("1221", ResourceLookup.StringIds.result33);
        // Another jump: after "1221" the next key is "1251". Codes 1222 through 1250 are not
        // mapped.
        resIdByCode.put("1251", ResourceLookup.StringIds.result34);
        resIdByCode.put("1252", ResourceLookup.StringIds.result35);
        resIdByCode.put("1253", ResourceLookup.StringIds.result36);
        resIdByCode.put("1254", ResourceLookup.StringIds.result37);
        resIdByCode.put("1255", ResourceLookup.StringIds.result38);
    }
}
