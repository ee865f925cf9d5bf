package come.yifeng.huaqiao_doctor.utils;

import android.content.Context;
import android.text.TextUtils;

import come.yifeng.huaqiao_doctor.R;

/**
 * Turns the codes the server uses into the text the screens show, and back: sensor types, advice
 * states, order types, schedule periods and gender.
 */
public class DisplayTextUtils {

    /**
     * Name of a measured indicator by its sensor type code; an unknown code gives "".
     */
    public static String getCheckItemName(String sensorType) {
        if (sensorType == null) {
            return "";
        }
        switch (sensorType) {
            case "17":
                return "心率";
            case "18":
                return "血压";
            case "21":
                return "血糖";
            case "22":
                return "血氧";
            case "23":
                return "体温";
            case "24":
                return "心电";
            default:
                return "";
        }
    }

    /**
     * Label of an advice state (AppConstants.status*); a new advice, or any other state, is waiting
     * for the doctor.
     */
    public static String getStatusText(String status, Context context) {
        int resId;
        if (AppConstants.statusSentToAssistant.equals(status)) {
            resId = R.string.advice_status_sent_to_assistant;
        } else if (AppConstants.statusAssistantDone.equals(status)) {
            resId = R.string.advice_status_assistant_done;
        } else if (AppConstants.statusSentToUser.equals(status)) {
            resId = R.string.advice_status_sent_to_user;
        } else if (AppConstants.statusViewed.equals(status)) {
            resId = R.string.advice_status_viewed;
        } else {
            resId = R.string.advice_status_waiting;
        }
        return context.getString(resId);
    }

    /**
     * Name of an order type: "06" examination, "05" laboratory test, and the drug, treatment and
     * herbs types.
     */
    public static String getCheckTypeText(String type) {
        if (AppConstants.codeSix.equals(type)) {
            return "检查";
        } else if (AppConstants.codeFive.equals(type)) {
            return "检验";
        } else if (AppConstants.typeDrug.equals(type)) {
            return "药品";
        } else if (AppConstants.typeTreatment.equals(type)) {
            return "治疗";
        } else if (AppConstants.typeHerbs.equals(type)) {
            return "中草药";
        }
        return "";
    }

    /**
     * Schedule period code (Forenoon, Noontime, Afternoon, Night) to its text; an unknown code
     * gives "".
     */
    public static String periodToText(String period) {
        if (AppConstants.periodForenoon.equals(period)) {
            return "上午";
        } else if (AppConstants.periodNoontime.equals(period)) {
            return "中午";
        } else if (AppConstants.periodAfternoon.equals(period)) {
            return "下午";
        } else if (AppConstants.periodNight.equals(period)) {
            return "晚上";
        }
        return "";
    }

    /**
     * Period text (上午, 中午, 下午, 晚上) to its code; other text gives "".
     */
    public static String textToPeriod(String text) {
        if ("上午".equals(text)) {
            return AppConstants.periodForenoon;
        } else if ("中午".equals(text)) {
            return AppConstants.periodNoontime;
        } else if ("下午".equals(text)) {
            return AppConstants.periodAfternoon;
        } else if ("晚上".equals(text)) {
            return AppConstants.periodNight;
        }
        return "";
    }

    /**
     * Gender text 男 / 女 to MALE / FEMALE; other text is passed on unchanged.
     */
    public static String textToGender(String text) {
        if ("男".equals(text)) {
            return "MALE";
        } else if ("女".equals(text)) {
            return "FEMALE";
        }
        return text;
    }

    /**
     * value unless it is null or empty, else fallback.
     */
    public static String firstNonEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
