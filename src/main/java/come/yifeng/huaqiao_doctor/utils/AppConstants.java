/*
 * Holds the app's shared string keys, type and status codes, date and number format patterns,
 * display labels and small integers as static constants, plus a few mutable static fields that act
 * as process-wide state. Most values are plain literals, but the storage path is computed once,
 * when the class is first loaded, from the external storage state at that moment. JsonUtils
 * compares parsed keys against codeEighteen, so changing a code value here changes which branch
 * other code takes. The two maps and the counters are shared by every caller in the process and
 * are not guarded by any lock.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
	/**
	 * Status strings are compared as exact, case-sensitive text, so each value must match, letter
	 * for letter, the text it is compared with elsewhere.
	 */
	public static final String statusSentToAssistant = "sentToAssistant";
	public static final String statusAssistantDone = "assistantDone";
	public static final String statusSentToUser = "sentToUser";
	public static final String statusViewed = "viewed";
	public static final String statusEmpty = "empty";
	/**
	 * Type codes in upper snake case. Each one is a fixed literal, and two constants with
	 * different names can still hold the same text, as roleAssistant and assistantRoleName do
	 * below.
	 */
	public static final String inquiryTypeNetwork = "NETWORK_INQUIRY";
	public static final String inquiryTypeDoctorAdvised = "DOCTOR_ADVISED";
	public static final String questionTypeBigQuick = "BIG_QUICK_QUESTION";
	public static final String replyTypeBigQuick = "BIG_QUICK_REPLY";
	public static final String adviceTypeSmallDiet = "SMALL_DIET_ADVICE";
	public static final String adviceTypeSmallExercise = "SMALL_EXERCISE_ADVICE";
	public static final String adviceTypeSmallAnnouncements = "SMALL_ANNOUNCEMENTS";
	/**
	 * A key for storing or passing a value by name. Renaming the constant is harmless, but
	 * changing its string value breaks lookups of anything stored under the old key.
	 */
	public static final String keyFilepath = "filepath";
	/**
	 * intOneAlt, intOneAlt2 and intOne all hold 1, and intZeroAlt and intZero both hold 0, so they
	 * are interchangeable by value.
	 */
	public static final int intOneAlt = 1;
	public static final int intZeroAlt = 0;
	/**
	 * static final primitives and string literals are compile-time constants that javac inlines
	 * into callers, so editing a value here requires recompiling every class that reads it.
	 */
	public static final boolean featureFlagOn = true;
	public static final String keyUserId = "userId";
	public static final String keyPhone = "phone";
	public static final String keyEmail = "email";
	public static final String keySex = "sex";
	public static final String keyIcon = "icon";
	public static final String keyAge = "age";
	public static final String keyName = "name";
	public static final String keyHospitalLevel = "hospitalLevel";
	public static final String keyAddress = "address";
	public static final String keyAddressUnit = "address_unit";
	public static final String keyIdCard = "idcard";
	public static final String keyHospitalId = "hospitalId";
	public static final String keyDepartment2 = "department2";
	public static final String keyHospital = "hospital";
	public static final String keyDiseaseTypeIds = "diseaseTypeIds";
	public static final String keyDiseases = "diseases";
	public static final String keyServiceContent = "serviceContent";
	public static final String keyStartWorkingYear = "startWorkingYear";
	public static final String keyIntroduction = "introduction";
	public static final String keyHonors = "honors";
	public static final String keyTitleId = "titleId";
	public static final String keyPersonInfo = "person_info";
	public static final String keyScheduleIsFirst = "schedule_isfirst";
	public static final String keyType = "type";
	public static final String keyDataPersonInfo = "data_personinfo";
	public static final String keyId = "id";
	/**
	 * Chinese labels for a moment relative to meals: fasting in the morning, then one and two
	 * hours after breakfast, lunch and dinner. There are seven in all, numbered in that order.
	 */
	public static final String dietLabel1 = "早上空腹";
	public static final String dietLabel2 = "早上饭后1小时";
	public static final String dietLabel3 = "早上饭后2小时";
	public static final String dietLabel4 = "中午饭后1小时";
	public static final String dietLabel5 = "中午饭后2小时";
	public static final String dietLabel6 = "晚上饭后1小时";
	public static final String dietLabel7 = "晚上饭后2小时";
	/**
	 * Labels pairing a posture (sitting, standing, lying) with the left or right hand. There are
	 * six, ordered by posture and then by hand.
	 */
	public static final String postureLabel1 = "坐着/左手";
	public static final String postureLabel2 = "坐着/右手";
	public static final String postureLabel3 = "站着/左手";
	public static final String postureLabel4 = "站着/右手";
	public static final String postureLabel5 = "躺着/左手";
	public static final String postureLabel6 = "躺着/右手";
	public static final String keyVersionCode = "version_code";
	public static final String keyVersionName = "version_name";
	/**
	 * Day-period codes in title case, unlike the upper-case codes elsewhere, so comparisons must
	 * keep this casing.
	 */
	public static final String periodForenoon = "Forenoon";
	public static final String periodNoontime = "Noontime";
	public static final String periodAfternoon = "Afternoon";
	public static final String periodNight = "Night";
	public static final String inquiryDoctorNetwork = "DOCTOR_NETWORK_INQUIRY";
	public static final String inquiryDoctorDropIn = "DOCTOR_DROP_IN_INQUIRY";
	/**
	 * Same text as assistantRoleName further down, so either constant matches the other under
	 * equals.
	 */
	public static final String roleAssistant = "ASSISTANT";
	public static final String keyPassword = "password";
	public static final String keyToken = "token";
	public static final String keyAccount = "account";
	public static final boolean featureFlagOff = false;
	/**
	 * DecimalFormat patterns. "##0.0" always prints one fraction digit and at least one integer
	 * digit, so 5 becomes "5.0" and 0.26 becomes "0.3". "##0" prints whole numbers, so 7.4 becomes
	 * "7".
	 */
	public static final String formatOneDecimal = "##0.0";
	public static final String formatInteger = "##0";
	/**
	 * SimpleDateFormat patterns. The quoted 'T' is a literal letter, so 9:05 in the morning gives
	 * a time part of "T09:05:00". "HH" is the 24-hour clock, and "MM" is the month while "mm" is
	 * the minute, so mixing them up silently swaps values.
	 */
	public static final String formatIsoDateTime = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String formatDateTime = "yyyy-MM-dd HH:mm:ss";
	public static final String formatDate = "yyyy-MM-dd";
	public static final String formatYearMonth = "yyyy-MM";
	/**
	 * Characters such as 年, 月 and 日 are not pattern letters, so SimpleDateFormat copies them as
	 * literal text between the year, month and day fields.
	 */
	public static final String formatDateCjk = "yyyy年MM月dd日";
	public static final String formatDateMinute = "yyyy-MM-dd HH:mm";
	public static final String formatYear = "yyyy";
	public static final String formatTime = "HH:mm";
	public static final String formatMonthDayCjk = "MM月dd日";
	public static final String formatYearMonthCjk = "yyyy年MM月";
	public static final String formatMonth = "MM";
	public static final String formatMinute = "mm";
	public static final String formatMonthDay = "MM-dd";
	public static final String formatHour = "HH";
	public static final String formatDay = "dd";
	public static final String formatMonthDayTime = "MM-dd HH:mm:ss";
	public static final String formatTimeSeconds = "HH:mm:ss";
	/**
	 * A plain int; nothing in this class enforces it as a bound.
	 */
	public static final int minYear = 2008;
	/**
	 * Booking, sender, news and sort-order codes. orderAsc and orderDesc hold "ASC" and "DESC".
	 */
	public static final String focusBooking = "BOOKING_FOCUS";
	public static final String bookingBooked = "BOOKED";
	public static final String bookingOverdue = "OVERDUE";
	public static final String senderSystem = "SYSTEM";
	public static final String keyTeamId = "teamId";
	public static final String keyPointOverview = "point_overview";
	public static final String keyDoctorTitle = "doctor_title";
	public static final String keyDiseaseType = "disease_type";
	public static final String keyServiceType = "service_type";
	public static final String keySystemServiceType = "system_service_type";
	public static final String keySystemDiseaseType = "system_disease_type";
	public static final String keySystemTitleType = "system_title_type";
	public static final String keyRating = "rating";
	/**
	 * The value is used exactly as written, so any code reading or writing this entry must use the
	 * same literal.
	 */
	public static final String keyIsJoinTeam = "isJionTeam";
	public static final String keyIsFirst = "isFirst";
	public static final String keyFirstOpen = "first_open";
	public static final String keyVersionCache = "version_cache";
	public static final String keyDataHospitalList = "data_hospital_list";
	public static final String keyDataDepartmentList = "data_department_list";
	/**
	 * Two-digit codes kept as strings with a leading zero where needed, so "05" and "5" are
	 * different values. JsonUtils matches codeEighteen against keys inside the warning JSON.
	 */
	public static final String codeSix = "06";
	public static final String codeFive = "05";
	public static final String typeDrug = "Drug";
	public static final String typeTreatment = "Treatment";
	public static final String typeHerbs = "herbs";
	public static final String orderAsc = "ASC";
	public static final String orderDesc = "DESC";
	public static final String newsDoctor = "DOCTOR_NEWS";
	public static final String newsPatient = "PATIENT_NEWS";
	public static final String newsTeam = "TEAM_NEWS";
	public static final String headerAuthorization = "Authorization";
	public static final String codeSeventeen = "17";
	/**
	 * Action strings. Any two with equal text could not be told apart by code that compares them,
	 * so each value needs to stay distinct.
	 */
	public static final String actionUpdateInquiry = "UPDATE_INQUIRY_ACTION";
	public static final String actionUpdateTeam = "UPDATE_TEAM_ACTION";
	public static final String actionUpdateChatMessage = "UPDATE_CHAT_MESSAGE_ACTION";
	public static final String actionUpdateAuthorization = "UPDATE_AUTHORAZITION_ACTION";
	public static final String actionUpdateNewMessage = "UPDATE_NEW_MESSAGE_ACTION";
	public static final String actionUpdateFollowVisit = "UPDATE_FOLLOW_VISIT_ACTION";
	public static final String actionUpdateGroupName = "UPDATE_GROUPNAME_ACTION";
	public static final String actionUpdateTeamSchedule = "UPDATE_TEAM_SCHEDULE_ACTION";
	public static final String actionUpdatePrescription = "UPDATE_PRESCRIPTION_ACTION";
	public static final String assistantRoleName = "ASSISTANT";
	public static final String keyConsultationId = "consultationId";
	public static final String keyGroupName = "groupName";
	public static final String keyGroupId = "groupId";
	public static final String keyPatientGroupId = "patientGroupId";
	public static final String keyAssistantGroupId = "assistantGroupId";
	public static final String keyInquiryId = "inquiryId";
	public static final String bookingConsultation = "BOOKING_CONSULTATION";
	public static final String typeJointOutpatient = "JOINT_OUTPATIENT";
	public static final String keyPasswordType = "password_type";
	public static final String keyPasswordTypeLogin = "password_type_login";
	public static final String keyPasswordTypeOther = "password_type_other";
	public static final String actionInvite = "yaoqing";
	public static final String actionNotice = "tongzhi";
	public static final String actionChat = "huihua";
	public static final String keyUserName = "userName";
	public static final String keyUserSex = "userSex";
	public static final String keyUserAge = "userAge";
	public static final String keyUserAvatarId = "userAvaterId";
	public static final String keySendType = "sendType";
	public static final String keySendId = "sendId";
	public static final String actionScheduleCreate = "send_schedule_ceate";
	public static final String actionScheduleEdit = "send_schedule_edit";
	/**
	 * Fixed Chinese message texts. messageText2 tells the reader that one consultation is deducted
	 * only once they are satisfied with the doctor's answer, and that counts are valid for the
	 * month.
	 */
	public static final String messageText1 = "授权接收";
	public static final String messageText2 = "欢迎咨询您的家庭医生，当您对医生的解答感到满意后，医生才会扣除1次咨询次数，次数当月有效。";
	public static final String actionUpdateResponse = "ACTION_UPDATE_RESPONSE";
	public static final String codeTwentyFour = "24";
	public static final String codeEighteen = "18";
	public static final String codeNineteen = "19";
	public static final String codeTwenty = "20";
	public static final String codeTwentyThree = "23";
	public static final String codeTwentyTwo = "22";
	public static final String codeTwentyOne = "21";
	public static final String priorityUrgent = "URGENT";
	public static final String priorityFocus = "FOCUS";
	public static final String periodWeek = "week";
	public static final String periodMonth = "month";
	public static final String keyIsFirstVisit = "is_first";
	/**
	 * Small int constants from zero to five. The page sizes that follow are 200 for the maximum
	 * and 20 for the default.
	 */
	public static final int intZero = 0;
	public static final int intOne = 1;
	public static final int intTwo = 2;
	public static final int intThree = 3;
	public static final int intFour = 4;
	public static final int intFive = 5;
	public static final String keyPublicDoctor = "public-doctor";
	public static final int maxPageSize = 200;
	public static final int defaultPageSize = 20;
	public static final int intOneAlt2 = 1;
	/**
	 * Non-final statics: any class can read and overwrite them, they return to these initial
	 * values only when the process restarts, and access from several threads is not synchronized.
	 */
	public static boolean sessionFlag = false;
	public static int counterN = 0;
	public static int counterO = 0;
	public static int counterP = 0;
	public static int counterQ = 0;
	public static int counterR = 0;
	public static int counterS = 0;
	public static int counterT = 0;
	public static int counterU = 0;
	public static int counterV = 0;
	public static int counterW = 0;
	public static int counterX = 0;
	/**
	 * Evaluated once during class initialization. If the external storage state equals
	 * MEDIA_MOUNTED (ignoring case), the real external directory is used; otherwise the fixed
	 * fallback path is used. A later mount or unmount does not change it.
	 */
	private static final String storageRootDir = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath()
            : "/mnt/sdcard";
    /**
     * Built from storageRootDir, so it is also fixed at class load. With the fallback root it is
     * "/mnt/sdcard/good/savePic". Nothing here creates the directory.
     */
    public static final String savePicDir = storageRootDir + "/good/savePic";
	/**
	 * Process-wide caches keyed by string with untyped values, so readers must cast what they get
	 * back. Both are plain HashMaps with no synchronization, and entries stay until removed or
	 * until the process ends.
	 */
	public static Map<String, Object> cacheMap = new HashMap<>();
	public static Map<String, Object> cacheMapSecondary = new HashMap<>();
}
