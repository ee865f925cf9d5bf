/*
 * Parses an ID number whose first two digits are region codes into a province name, a gender and a
 * birth date. The constructor checks the number with IdCardValidator and converts a 15-digit
 * number to 18 digits. It then reads fixed positions: the first two digits for the province, the
 * seventeenth digit for gender, and digits seven to fourteen for the birth date. Results stay in
 * fields read through getters, and an invalid number leaves them null or zero.
 */
package come.yifeng.huaqiao_doctor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class IdCardInfo {
	/**
	 * 省份
	 */
	private String province;
	/**
	 * 市
	 */
	@SuppressWarnings("unused")
	private String city;
	/**
	 * 区
	 */
	@SuppressWarnings("unused")
	private String district;
	/**
	 * 出生年
	 */
	private int birthYear;
	/**
	 * 出生月
	 */
	private int birthMonth;
	/**
	 * 出生日
	 */
	private int birthDay;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 出生日期
	 */
	private Date birthDate;

	/**
	 * Maps the two-digit prefix to a province name. A prefix not listed here leaves province null.
	 */
	private Map<String, String> provinceNames = new HashMap<String, String>() {{
		put("11", "北京");
		put("12", "天津");
		put("13", "河北");
		put("14", "山西");
		put("15", "内蒙古");

		put("21", "辽宁");
		put("22", "吉林");
		put("23", "黑龙江");

		put("31", "上海");
		put("32", "江苏");
		put("33", "浙江");
		put("34", "安徽");
		put("35", "福建");
		put("36", "江西");
		put("37", "山东");

		put("41", "河南");
		put("42", "湖北");
		put("43", "湖南");
		put("44", "广东");
		put("45", "广西");
		put("46", "海南");

		put("50", "重庆");
		put("51", "四川");
		put("52", "贵州");
		put("53", "云南");
		put("54", "西藏");

		put("61", "陕西");
		put("62", "甘肃");
		put("63", "青海");
		put("64", "宁夏");
		put("65", "新疆");

		put("71", "台湾");
		put("81", "香港");
		put("82", "澳门");
		put("91", "国外");
	}};

	private IdCardValidator validator = null;

	/**
	 * Any exception inside, such as a non-digit at the gender position or an unparsable date, is
	 * printed and swallowed. Fields set before the failure keep their values, and later fields
	 * stay at their defaults.
	 */
	public IdCardInfo(String idcard) {
		// 要验证的身份证号码
		try {
			validator = new IdCardValidator();
			if (validator.isValid(idcard)) {
				/**
				 * 身份证是否合法
				 */
				String id18;
				if (idcard.length() == 15) {
					// 15位转换为18位
					id18 = validator.convertTo18(idcard);
				} else {
					id18 = idcard;
				}
				String province = id18.substring(0, 2);
				// A linear scan of the keys, equivalent to provinceNames.get(province). For
				// example, the prefix "44" gives 广东.
				for (String key : provinceNames.keySet())
					if (key.equals(province)) {
						this.province = provinceNames.get(key);
						break;
					}
				// 性别
				int genderNum = Integer.parseInt(id18.substring(16, 17));
				if (genderNum % 2 != 0) // 奇数为男,偶数为女
					gender = "男";
				else
					gender = "女";
				// 出生日期
				String birth = id18.substring(6, 14);
				// SimpleDateFormat is lenient by default, so an out-of-range value such as month
				// 13 rolls into the next year instead of throwing.
				birthDate = new SimpleDateFormat("yyyyMMdd").parse(birth);
				GregorianCalendar currentDay = new GregorianCalendar();
				currentDay.setTime(birthDate);
				this.birthYear = currentDay.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so the +1 stores January as 1.
				this.birthMonth = currentDay.get(Calendar.MONTH) + 1;
				this.birthDay = currentDay.get(Calendar.DAY_OF_MONTH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public int getBirthMonth() {
		return birthMonth;
	}

	public int getBirthDay() {
		return birthDay;
	}

	public String getGender() {
		return gender;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	@Override
	public String toString() {
		return "省份：" + province + ",性别：" + gender + ",出生日期：" + birthDate;
	}
	 
}
