/*
 * Lets a manager view and edit a patient's warning thresholds for five sensor types: heart rate,
 * blood pressure, temperature, blood oxygen and blood sugar. Each sensor has two tiers, URGENT and
 * FOCUS, and each tier is a set of TextViews. On creation the activity binds the views, reads the
 * patient id and name from the launching intent, and starts a GET for the current settings.
 * handleIndicatorsResponse writes the returned values into the TextViews. Tapping a field opens an
 * option picker that keeps each min below its max. Submitting reads every TextView back into a
 * JSON array and sends it with PATCH to the same URL; a successful reply closes the screen.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.AdviceIndicator;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Both network replies arrive through the shared handler, keyed by msg.what, so request codes and
 * handler cases must stay in step.
 */
public class ManagerWarnParameterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set once in initData from the intent, then used for both the load URL and the save URL.
	 */
	private String userId;
	/**
	 * Fields ending in Att hold the FOCUS tier and their unsuffixed partners the URGENT tier;
	 * buildParamsJson and handleIndicatorsResponse both depend on this pairing.
	 */
	private TextView temperatureMinAtt;
	private TextView temperatureMaxAtt;
	private TextView temperatureOverAtt;
	private LinearLayout oxygenLayout;
	private TextView oxygenMin;
	private TextView oxygenMax;
	private TextView oxygenOver;
	private TextView oxygenMinAtt;
	private TextView oxygenMaxAtt;
	private TextView oxygenOverAtt;
	private LinearLayout sugarLayout;
	private TextView sugarMin;
	private TextView sugarMax;
	private TextView sugarOver;
	private TextView sugarOneMin;
	private TextView sugarOneMax;
	private TextView sugarTwoMin;
	private TextView sugarTwoMax;
	private TextView sugarMinAtt;
	private TextView sugarMaxAtt;
	private TextView sugarOverAtt;
	private TextView sugarOneMinAtt;
	private TextView sugarOneMaxAtt;
	private TextView sugarTwoMinAtt;
	private TextView sugarTwoMaxAtt;

	private AppHeadView headView;
	private TextView nameText;

	private LinearLayout pressLayout;
	private TextView dbpMin;
	private TextView dbpMax;
	private TextView sbpMin;
	private TextView sbpMax;
	private TextView pressOverproof;
	private TextView dbpMinAtt;
	private TextView dbpMaxAtt;
	private TextView sbpMinAtt;
	private TextView sbpMaxAtt;
	private TextView pressOverproofAtt;

	private LinearLayout heartRateLayout;
	private TextView heartRateMin;
	private TextView heartRateMax;
	private TextView heartRateOver;
	private TextView heartRateMinAtt;
	private TextView heartRateMaxAtt;
	private TextView heartRateOverAtt;

	private LinearLayout temperatureLayout;
	private TextView temperatureMin;
	private TextView temperatureMax;
	private TextView temperatureOver;
	
	/**
	 * Used only as a message code; it has to differ from 0 and 1, or the switch below would have
	 * duplicate case labels and not compile.
	 */
	private static final int SAVE_REQUEST_CODE = 0xC9;
	/**
	 * Dispatches results by code: SAVE_REQUEST_CODE for the PATCH, 1 for the GET, and 0 for a
	 * network error. Every branch calls toString on msg.obj, so a message with a null obj under
	 * those codes would throw.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVE_REQUEST_CODE:
				handleSaveResponse(msg.obj.toString());
				break;
			// Code 0 is not sent by this class; dismissing the loading indicator here leaves it
			// closed when a network request fails.
			case 0:
				dismissLoading();
				ToastUtils.showNetError();
				break;
			case 1:
				handleIndicatorsResponse(msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};

	/*
	 * jsonArray为扁平型结构数组
	 * 数据结构为:
	 *  [
	 *	  {
	 *	"data": {
	"maxValleyValue": 70,
	"threshold": 80,
	"minPeakValue": 70,
	"maxPeakValue": 70,
	"minValleyValue": 70
	},
	"sensorType": "18",
	"type": "URGENT"
	},
	{
	"data": {
	"maxValleyValue": 80,
	"threshold": 90,
	"minPeakValue": 90,
	"maxPeakValue": 100,
	"minValleyValue": 100
	},
	"sensorType": "18",
	"type": "FOCUS"
	}
	]
	 * */
	private String buildParamsJson() throws JSONException {
		// Builds ten entries in a fixed order, an URGENT and a FOCUS entry for each of the sensor
		// types 18, 17, 23, 22 and 21. Every field's text must parse with the call used on it, or
		// valueOf throws NumberFormatException. That is unchecked, so the JSONException catch in
		// submitSettings does not stop it.
		JSONArray paramsJSONArray = new JSONArray();

		JSONObject jObjectPress = new JSONObject();
		// Peak values come from the sbp fields and valley values from the dbp fields;
		// handleIndicatorsResponse reverses exactly this mapping when loading.
		jObjectPress.put("minPeakValue", Integer.valueOf(sbpMin.getText().toString()));
		jObjectPress.put("maxPeakValue", Integer.valueOf(sbpMax.getText().toString()));
		jObjectPress.put("minValleyValue", Integer.valueOf(dbpMin.getText().toString()));
		jObjectPress.put("maxValleyValue", Integer.valueOf(dbpMax.getText().toString()));
		jObjectPress.put("threshold", Integer.valueOf(pressOverproof.getText().toString()));
		paramsJSONArray.put(buildSensorItem("18", "URGENT",jObjectPress));

		JSONObject jObjectPressFOCUS = new JSONObject();
		jObjectPressFOCUS.put("minPeakValue", Integer.valueOf(sbpMinAtt.getText().toString()));
		jObjectPressFOCUS.put("maxPeakValue", Integer.valueOf(sbpMaxAtt.getText().toString()));
		jObjectPressFOCUS.put("minValleyValue", Integer.valueOf(dbpMinAtt.getText().toString()));
		jObjectPressFOCUS.put("maxValleyValue", Integer.valueOf(dbpMaxAtt.getText().toString()));
		jObjectPressFOCUS.put("threshold", Integer.valueOf(pressOverproofAtt.getText().toString()));
		paramsJSONArray.put(buildSensorItem("18", "FOCUS",jObjectPressFOCUS));

		JSONObject jObjectHeartRate = new JSONObject();
		jObjectHeartRate.put("minValue", Integer.valueOf(heartRateMin.getText().toString()));
		jObjectHeartRate.put("maxValue", Integer.valueOf(heartRateMax.getText().toString()));
		jObjectHeartRate.put("threshold", Integer.valueOf(heartRateOver.getText().toString()));
		paramsJSONArray.put(buildSensorItem("17", "URGENT",jObjectHeartRate));

		JSONObject jObjectHeartRateFOCUS = new JSONObject();
		jObjectHeartRateFOCUS.put("minValue", Integer.valueOf(heartRateMinAtt.getText().toString()));
		jObjectHeartRateFOCUS.put("maxValue", Integer.valueOf(heartRateMaxAtt.getText().toString()));
		jObjectHeartRateFOCUS.put("threshold", Integer.valueOf(heartRateOverAtt.getText().toString()));
		paramsJSONArray.put(buildSensorItem("17", "FOCUS",jObjectHeartRateFOCUS));

		JSONObject jObjectTemperature = new JSONObject();
		// Temperature bounds use Double.valueOf because the temperature options carry a decimal,
		// e.g. "36.8"; Integer.valueOf would reject them.
		jObjectTemperature.put("minValue", Double.valueOf(temperatureMin.getText().toString()));
		jObjectTemperature.put("maxValue", Double.valueOf(temperatureMax.getText().toString()));
		// Thresholds for every sensor use Integer.valueOf; they come from overproofRange, whose
		// options are whole numbers 1 to 100, or from loaded text with ".0" stripped.
		jObjectTemperature.put("threshold", Integer.valueOf(temperatureOver.getText().toString()));
		paramsJSONArray.put(buildSensorItem("23", "URGENT",jObjectTemperature));

		JSONObject jObjectTemperatureFOCUS = new JSONObject();
		jObjectTemperatureFOCUS.put("minValue", Double.valueOf(temperatureMinAtt.getText().toString()));
		jObjectTemperatureFOCUS.put("maxValue", Double.valueOf(temperatureMaxAtt.getText().toString()));
		jObjectTemperatureFOCUS.put("threshold", Integer.valueOf(temperatureOverAtt.getText().toString()));
		paramsJSONArray.put(buildSensorItem("23", "FOCUS",jObjectTemperatureFOCUS));

		JSONObject jObjectOxygen = new JSONObject();
		jObjectOxygen.put("minValue", Integer.valueOf(oxygenMin.getText().toString()));
		jObjectOxygen.put("maxValue", Integer.valueOf(oxygenMax.getText().toString()));
		jObjectOxygen.put("threshold", Integer.valueOf(oxygenOver.getText().toString()));
		paramsJSONArray.put(buildSensorItem("22", "URGENT",jObjectOxygen));

		JSONObject jObjectOxygenFOCUS = new JSONObject();
		jObjectOxygenFOCUS.put("minValue", Integer.valueOf(oxygenMinAtt.getText().toString()));
		jObjectOxygenFOCUS.put("maxValue", Integer.valueOf(oxygenMaxAtt.getText().toString()));
		jObjectOxygenFOCUS.put("threshold", Integer.valueOf(oxygenOverAtt.getText().toString()));
		paramsJSONArray.put(buildSensorItem("22", "FOCUS",jObjectOxygenFOCUS));

		JSONObject jObjectSugar = new JSONObject();
		// Blood sugar sends three min/max pairs, suffixed 0, 1 and 2, mapped from the sugar,
		// sugarOne and sugarTwo fields in that order.
		jObjectSugar.put("minValue0", Double.valueOf(sugarMin.getText().toString()));
		jObjectSugar.put("maxValue0", Double.valueOf(sugarMax.getText().toString()));
		jObjectSugar.put("minValue1", Double.valueOf(sugarOneMin.getText().toString()));
		jObjectSugar.put("maxValue1", Double.valueOf(sugarOneMax.getText().toString()));
		jObjectSugar.put("minValue2", Double.valueOf(sugarTwoMin.getText().toString()));
		jObjectSugar.put("maxValue2", Double.valueOf(sugarTwoMax.getText().toString()));
		jObjectSugar.put("threshold", Integer.valueOf(sugarOver.getText().toString()));
		paramsJSONArray.put(buildSensorItem("21", "URGENT",jObjectSugar));

		JSONObject jObjectSugarFOCUS = new JSONObject();
		jObjectSugarFOCUS.put("minValue0", Double.valueOf(sugarMinAtt.getText().toString()));
		jObjectSugarFOCUS.put("maxValue0", Double.valueOf(sugarMaxAtt.getText().toString()));
		jObjectSugarFOCUS.put("minValue1", Double.valueOf(sugarOneMinAtt.getText().toString()));
		jObjectSugarFOCUS.put("maxValue1", Double.valueOf(sugarOneMaxAtt.getText().toString()));
		jObjectSugarFOCUS.put("minValue2", Double.valueOf(sugarTwoMinAtt.getText().toString()));
		jObjectSugarFOCUS.put("maxValue2", Double.valueOf(sugarTwoMaxAtt.getText().toString()));
		jObjectSugarFOCUS.put("threshold", Integer.valueOf(sugarOverAtt.getText().toString()));
		paramsJSONArray.put(buildSensorItem("21", "FOCUS",jObjectSugarFOCUS));
		// Returns the array as a JSON string, the body submitSettings passes to the PATCH request.
		return paramsJSONArray.toString();
	}

	/**
	 * Wraps one tier's values with its sensor type code and tier name, the shape shown in the
	 * comment above buildParamsJson.
	 */
	private JSONObject buildSensorItem(
			String sensorType,
			String type,
			JSONObject data
	) throws JSONException {
		JSONObject mSensor = new JSONObject();
		mSensor.put("sensorType", sensorType);
		mSensor.put("type", type);
		mSensor.put("data", data);
		return mSensor;
	}

	/**
	 * Triggered by the header's right-hand text. buildParamsJson runs before the request is made,
	 * so if it throws nothing is sent and no response reaches the handler.
	 */
	private void submitSettings(String userId) {
		try {
			// Uses SAVE_REQUEST_CODE so the reply is routed to handleSaveResponse.
			HttpRequester.request(HttpRequester.HttpMethod2.PATCH, ApiUrls.warnParameterUrl(userId), handler, SAVE_REQUEST_CODE, buildParamsJson(), null);
		} catch (JSONException e) {
			LogUtils2.log(e);
		}
	}

	/**
	 * 27 diastolic options, 0 to 130 in steps of 5: i = 26 gives 26 * 5 = 130.
	 */
	private List<String> dbpRange(){
		List<String> dbpRangeList = new ArrayList<>();
		for (int i = 0; i < 27; i++) {
			dbpRangeList.add(i * 5 + "");
		}
		return dbpRangeList;
	}

	/**
	 * 41 systolic options, 0 to 200 in steps of 5: i = 40 gives 200.
	 */
	private List<String> sbpRange(){
		List<String> sbpRangeList = new ArrayList<>();
		for (int i = 0; i < 41; i++) {
			sbpRangeList.add(i * 5 + "");
		}
		return sbpRangeList;
	}

	/**
	 * 35 heart rate options, 30 to 200 in steps of 5: i = 34 gives 30 + 170 = 200.
	 */
	private List<String> heartRateRange(){
		List<String> heartRateRangeList = new ArrayList<>();
		for (int i = 0; i < 35; i++) {
			// Java evaluates left to right, so 30 + i * 5 is added as numbers before the empty
			// string turns the sum into text: i = 1 gives "35". If "" came first, the digits would
			// be joined instead, giving "305".
			heartRateRangeList.add(30 + i * 5 + "");
		}
		return heartRateRangeList;
	}

	/**
	 * 36 temperature options from 35 to 42 in steps of 0.2: i = 35 gives 35 + 7.0 = 42.
	 */
	private List<String> temperatureRange(){
		List<String> temperatureRangeList = new ArrayList<>();
		for (int i = 0; i < 36; i++) {
			// Each value is cast to float and passed to DateUtils.format with the one-decimal
			// pattern ##0.0 to produce the option label.
			temperatureRangeList.add(DateUtils.format((float) (i * 0.2 + 35), "##0.0"));
		}
		return temperatureRangeList;
	}

	/**
	 * 16 oxygen options, 85 to 100 in steps of 1.
	 */
	private List<String> oxygenRange(){
		List<String> oxygenRangeList = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			oxygenRangeList.add(85 + i * 1 + "");
		}
		return oxygenRangeList;
	}

	/**
	 * 101 blood sugar options from 0 to 20 in steps of 0.2: i = 100 gives 20.
	 */
	private List<String> sugarRange(){
		List<String> sugarRangeList = new ArrayList<>();
		for (int i = 0; i < 101; i++) {
			sugarRangeList.add(DateUtils.format((float) (i * 0.2), "##0.0"));
		}
		return sugarRangeList;
	}

	/**
	 * 100 threshold options, 1 through 100; it is also the only list used for NUM-mode pickers.
	 */
	private List<String> overproofRange(){
		List<String> overproofRangeList = new ArrayList<>();
		for (int i = 0; i < 100; i++) {
			// As in heartRateRange, the additions happen before the string conversion: i = 0 gives
			// "1", not "10".
			overproofRangeList.add(1 + i + "");
		}
		return overproofRangeList;
	}

	/**
	 * Must run after bindViews, since every target passed here has to be non-null. Each option
	 * list is built again for each field.
	 */
	private void bindRangePickers() {
		// 血压
		bindPicker(this.dbpMin, this.dbpMax, PickMode.FIRST, dbpRange());
		// Each min/max pair is bound twice with the roles swapped. The min field uses FIRST with
		// the max as its partner, and the max field uses SECOND with the min as its partner, so
		// both sides of the pair are checked against each other.
		bindPicker(this.dbpMax, this.dbpMin, PickMode.SECOND, dbpRange());
		bindPicker(this.sbpMin, this.sbpMax, PickMode.FIRST, sbpRange());
		bindPicker(this.sbpMax, this.sbpMin, PickMode.SECOND, sbpRange());
		// Threshold fields use NUM with no partner, so any value from the list is accepted.
		bindPicker(this.pressOverproof, null, PickMode.NUM, overproofRange());
		
		bindPicker(this.dbpMinAtt, this.dbpMaxAtt, PickMode.FIRST, dbpRange());
		bindPicker(this.dbpMaxAtt, this.dbpMinAtt, PickMode.SECOND, dbpRange());
		bindPicker(this.sbpMinAtt, this.sbpMaxAtt, PickMode.FIRST, sbpRange());
		bindPicker(this.sbpMaxAtt, this.sbpMinAtt, PickMode.SECOND, sbpRange());
		bindPicker(this.pressOverproofAtt, null, PickMode.NUM, overproofRange());
		
		// 心率
		bindPicker(this.heartRateMin, this.heartRateMax, PickMode.FIRST, heartRateRange());
		bindPicker(this.heartRateMax, this.heartRateMin, PickMode.SECOND, heartRateRange());
		bindPicker(this.heartRateOver, null, PickMode.NUM, overproofRange());
		bindPicker(this.heartRateMinAtt, this.heartRateMaxAtt, PickMode.FIRST, heartRateRange());
		bindPicker(this.heartRateMaxAtt, this.heartRateMinAtt, PickMode.SECOND, heartRateRange());
		bindPicker(this.heartRateOverAtt, null, PickMode.NUM, overproofRange());
		
		//体温
		bindPicker(this.temperatureMin, this.temperatureMax, PickMode.FIRST, temperatureRange());
		bindPicker(this.temperatureMax, this.temperatureMin, PickMode.SECOND, temperatureRange());
		bindPicker(this.temperatureOver, null, PickMode.NUM, overproofRange());
		bindPicker(this.temperatureMinAtt, this.temperatureMaxAtt, PickMode.FIRST, temperatureRange());
		bindPicker(this.temperatureMaxAtt, this.temperatureMinAtt, PickMode.SECOND, temperatureRange());
		bindPicker(this.temperatureOverAtt, null, PickMode.NUM, overproofRange());
		
		// 血氧
		bindPicker(this.oxygenMin, this.oxygenMax, PickMode.FIRST, oxygenRange());
		bindPicker(this.oxygenMax, this.oxygenMin, PickMode.SECOND, oxygenRange());
		bindPicker(this.oxygenOver, null, PickMode.NUM, overproofRange());
		bindPicker(this.oxygenMinAtt, this.oxygenMaxAtt, PickMode.FIRST, oxygenRange());
		bindPicker(this.oxygenMaxAtt, this.oxygenMinAtt, PickMode.SECOND, oxygenRange());
		bindPicker(this.oxygenOverAtt, null, PickMode.NUM, overproofRange());
		
		// 血糖
		bindPicker(this.sugarMin, this.sugarMax, PickMode.FIRST, sugarRange());
		bindPicker(this.sugarMax, this.sugarMin, PickMode.SECOND, sugarRange());
		bindPicker(this.sugarOneMin, this.sugarOneMax, PickMode.FIRST, sugarRange());
		bindPicker(this.sugarOneMax, this.sugarOneMin, PickMode.SECOND, sugarRange());
		bindPicker(this.sugarTwoMin, this.sugarTwoMax, PickMode.FIRST, sugarRange());
		bindPicker(this.sugarTwoMax, this.sugarTwoMin, PickMode.SECOND, sugarRange());
		bindPicker(this.sugarOver, null, PickMode.NUM, overproofRange());
		
		bindPicker(this.sugarMinAtt, this.sugarMaxAtt, PickMode.FIRST, sugarRange());
		bindPicker(this.sugarMaxAtt, this.sugarMinAtt, PickMode.SECOND, sugarRange());
		bindPicker(this.sugarOneMinAtt, this.sugarOneMaxAtt, PickMode.FIRST, sugarRange());
		bindPicker(this.sugarOneMaxAtt, this.sugarOneMinAtt, PickMode.SECOND, sugarRange());
		bindPicker(this.sugarTwoMinAtt, this.sugarTwoMaxAtt, PickMode.FIRST, sugarRange());
		bindPicker(this.sugarTwoMaxAtt, this.sugarTwoMinAtt, PickMode.SECOND, sugarRange());
		bindPicker(this.sugarOverAtt, null, PickMode.NUM, overproofRange());
	}
	
	/**
	 * FIRST marks a min field, SECOND a max field, and NUM a standalone threshold.
	 */
	enum PickMode {
		FIRST, SECOND, NUM
	}
	
	/**
	 * The parameters are final so the click listener can capture them. The picker is not created
	 * here; it is built each time the field is tapped.
	 */
	private void bindPicker(final TextView target, final TextView other,
			final PickMode mode, final List<String> options) {
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showOptionPicker(target, other, mode, options);
			}
		});
	}
	
	/**
	 * Builds a fresh picker for every tap and decides in its callback whether the picked option is
	 * written into target.
	 */
	private void showOptionPicker(final TextView target, final TextView other,
			final PickMode mode, List<String> optionList) {
		// FIRST (a min field) and SECOND (a max field) are checked against their partner. NUM sets
		// the picked text unconditionally.
		final boolean flag = mode == PickMode.NUM;
		// Copies the list into an array, the form the picker constructor takes.
		String[] options = new String[optionList.size()];
		for (int i = 0; i < optionList.size(); i++) {
			options[i] = optionList.get(i);
		}
		CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(
				this, options);
		// The picker always opens on the first option, not on the value the field currently shows.
		picker.setSelectedIndex(0);
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				if (flag) {
					target.setText(option);
					return;
				}

				// In SECOND mode `other` is the matching min field, and in FIRST mode the matching
				// max field. bindRangePickers never passes it as null. Its text must parse as a
				// number at this point.
				double minValue = Double
						.valueOf(mode == PickMode.FIRST ? option : other.getText().toString());
				double nowValue = Double.valueOf(mode == PickMode.FIRST ? other.getText().toString() : option);
				// Rejects equal values as well as reversed ones. For example, picking dbpMin 90
				// while dbpMax shows 90 gives minValue 90 and nowValue 90, so the toast ("the max
				// must be greater than the min") appears and the field keeps its old text.
				if (minValue >= nowValue) {
					ToastUtils.showToast("最大值必须大于最小值", 1000);
				} else {
					target.setText(option);
				}
			}
		});
		picker.show();
	}
	
	/**
	 * Fixed order: views first, because initData and bindRangePickers both use the bound fields.
	 * The load request then starts from initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_warnparameter_activity);
		
		// Every lookup uses the layout set just above; an id missing from that layout would leave
		// the field null and fail later when it is used.
		bindViews();
		initData();
		bindRangePickers();
	}

	private void bindViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		nameText = (TextView) findViewById(R.id.tv_name);

		heartRateLayout = (LinearLayout) findViewById(R.id.linear_heartrate);
		heartRateMin = (TextView) findViewById(R.id.sp_heartrate_min);
		heartRateMax = (TextView) findViewById(R.id.sp_heartrate_max);
		heartRateOver = (TextView) findViewById(R.id.sp_heartrate_over);
		heartRateMinAtt = (TextView) findViewById(R.id.sp_heartrate_min_att);
		heartRateMaxAtt = (TextView) findViewById(R.id.sp_heartrate_max_att);
		heartRateOverAtt = (TextView) findViewById(R.id.sp_heartrate_overproof_att);

		heartRateLayout = (LinearLayout) findViewById(R.id.linear_heartrate);
		heartRateMin = (TextView) findViewById(R.id.sp_heartrate_min);
		heartRateMax = (TextView) findViewById(R.id.sp_heartrate_max);
		heartRateOver = (TextView) findViewById(R.id.sp_heartrate_over);
		heartRateMinAtt = (TextView) findViewById(R.id.sp_heartrate_min_att);
		heartRateMaxAtt = (TextView) findViewById(R.id.sp_heartrate_max_att);
		heartRateOverAtt = (TextView) findViewById(R.id.sp_heartrate_overproof_att);
		
		temperatureLayout = (LinearLayout) findViewById(R.id.linear_temperature);
		temperatureMin = (TextView) findViewById(R.id.sp_temperature_min);
		temperatureMax = (TextView) findViewById(R.id.sp_temperature_max);
		temperatureOver = (TextView) findViewById(R.id.sp_temperature_over);
		temperatureMinAtt = (TextView) findViewById(R.id.sp_temperature_min_att);
		temperatureMaxAtt = (TextView) findViewById(R.id.sp_temperature_max_att);
		temperatureOverAtt = (TextView) findViewById(R.id.sp_temperature_over_att);
		
		oxygenLayout = (LinearLayout) findViewById(R.id.linear_oxygen);
		oxygenMin = (TextView) findViewById(R.id.sp_oxygen_min);
		oxygenMax = (TextView) findViewById(R.id.sp_oxygen_max);
		oxygenOver = (TextView) findViewById(R.id.sp_oxygen_over);
		oxygenMinAtt = (TextView) findViewById(R.id.sp_oxygen_min_att);
		oxygenMaxAtt = (TextView) findViewById(R.id.sp_oxygen_max_att);
		oxygenOverAtt = (TextView) findViewById(R.id.sp_oxygen_over_att);
		
		pressLayout = (LinearLayout) findViewById(R.id.linear_press);
		dbpMin = (TextView) findViewById(R.id.sp_dbp_min);
		dbpMax = (TextView) findViewById(R.id.sp_dbp_max);
		sbpMin = (TextView) findViewById(R.id.sp_sbp_min);
		sbpMax = (TextView) findViewById(R.id.sp_sbp_max);
		pressOverproof = (TextView) findViewById(R.id.sp_overproof);
		dbpMinAtt = (TextView) findViewById(R.id.sp_dbp_min_att);
		dbpMaxAtt = (TextView) findViewById(R.id.sp_dbp_max_att);
		sbpMinAtt = (TextView) findViewById(R.id.sp_sbp_min_att);
		sbpMaxAtt = (TextView) findViewById(R.id.sp_sbp_max_att);
		pressOverproofAtt = (TextView) findViewById(R.id.sp_overproof_att);
		
		sugarLayout = (LinearLayout) findViewById(R.id.linear_sugar);
		sugarMin = (TextView) findViewById(R.id.sp_sugar_min);
		sugarMax = (TextView) findViewById(R.id.sp_sugar_max);
		sugarOver = (TextView) findViewById(R.id.sp_sugar_over);
		sugarOneMin = (TextView) findViewById(R.id.sp_sugar_one_min);
		sugarOneMax = (TextView) findViewById(R.id.sp_sugar_one_max);
		sugarTwoMin = (TextView) findViewById(R.id.sp_sugar_two_min);
		sugarTwoMax = (TextView) findViewById(R.id.sp_sugar_two_max);
		sugarMinAtt = (TextView) findViewById(R.id.sp_sugar_min_att);
		sugarMaxAtt = (TextView) findViewById(R.id.sp_sugar_max_att);
		sugarOverAtt = (TextView) findViewById(R.id.sp_sugar_over_att);
		sugarOneMinAtt = (TextView) findViewById(R.id.sp_sugar_one_min_att);
		sugarOneMaxAtt = (TextView) findViewById(R.id.sp_sugar_one_max_att);
		sugarTwoMinAtt = (TextView) findViewById(R.id.sp_sugar_two_min_att);
		sugarTwoMaxAtt = (TextView) findViewById(R.id.sp_sugar_two_max_att);
	}

	/**
	 * The launching intent must carry "userId" and "name" extras; if either is absent,
	 * getSerializableExtra returns null and toString throws.
	 */
	private void initData() {
		userId = getIntent().getSerializableExtra("userId").toString();
		String name = getIntent().getSerializableExtra("name").toString();

		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextRight("提交");
		// Submit sends the values currently shown, whether or not the load request has finished
		// filling them.
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSettings(userId);
			}
		});
		headView.setTextCenter("指标值设置");

		nameText.setText("患者：" + name);

		// Runs after the header and name are set; the fields stay unfilled until the response
		// arrives through the handler.
		requestIndicators(userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private void requestIndicators(String userId){
		RequestParams params = new RequestParams(ApiUrls.warnParameterUrl(userId));
		// Code 1 matches the handler case that passes msg.obj to handleIndicatorsResponse.
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);

	}

	/**
	 * Parses the envelope and walks the indicator list, matching each entry by sensor type code
	 * and tier. Any tier other than "URGENT" fills the Att fields. Entries with an unknown sensor
	 * type are skipped, because no branch matches.
	 */
	private void handleIndicatorsResponse(String responseString){
		// A TypeToken subclass keeps the nested generic type, so Gson builds a List of
		// AdviceIndicator instead of raw maps.
		Type type = new TypeToken<CommentData<List<AdviceIndicator>>>() {
		}.getType();
		Gson commonGson = new Gson();
		CommentData<List<AdviceIndicator>> indicatorObj = commonGson.fromJson(responseString, type);
		if (indicatorObj.isSuccess()) {
			for (AdviceIndicator adviceIndicator : indicatorObj.getData()) {
				if ("17".equals(adviceIndicator.getSensorType())) {
					//心率
					if ("URGENT".equals(adviceIndicator.getType())) {
						// Removing ".0" turns whole numbers sent as decimals into integer text,
						// e.g. "80.0" becomes "80". buildParamsJson reads these fields back with
						// Integer.valueOf, which would reject "80.0".
						heartRateMin.setText(adviceIndicator.getData().getMinValue().replace(".0",""));
						heartRateMax.setText(adviceIndicator.getData().getMaxValue().replace(".0",""));
						heartRateOver.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					} else {
						heartRateMinAtt.setText(adviceIndicator.getData().getMinValue().replace(".0",""));
						heartRateMaxAtt.setText(adviceIndicator.getData().getMaxValue().replace(".0",""));
						heartRateOverAtt.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					}
				} else if ("18".equals(adviceIndicator.getSensorType())) {
					//血压
					if ("URGENT".equals(adviceIndicator.getType())) {
						// Peak values go to the systolic fields and valley values to the diastolic
						// ones, matching the keys buildParamsJson writes.
						sbpMin.setText(adviceIndicator.getData().getMinPeakValue().replace(".0",""));
						sbpMax.setText(adviceIndicator.getData().getMaxPeakValue().replace(".0",""));
						dbpMin.setText(adviceIndicator.getData().getMinValleyValue().replace(".0",""));
						dbpMax.setText(adviceIndicator.getData().getMaxValleyValue().replace(".0",""));
						pressOverproof.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					} else {
						sbpMinAtt.setText(adviceIndicator.getData().getMinPeakValue().replace(".0",""));
						sbpMaxAtt.setText(adviceIndicator.getData().getMaxPeakValue().replace(".0",""));
						dbpMinAtt.setText(adviceIndicator.getData().getMinValleyValue().replace(".0",""));
						dbpMaxAtt.setText(adviceIndicator.getData().getMaxValleyValue().replace(".0",""));
						pressOverproofAtt.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					}
				} else if ("23".equals(adviceIndicator.getSensorType())) {
					//体温
					if ("URGENT".equals(adviceIndicator.getType())) {
						// Temperature bounds keep their decimal because buildParamsJson reads them
						// with Double.valueOf; only the threshold is stripped.
						temperatureMin.setText(adviceIndicator.getData().getMinValue());
						temperatureMax.setText(adviceIndicator.getData().getMaxValue());
						temperatureOver.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					} else {
						temperatureMinAtt.setText(adviceIndicator.getData().getMinValue());
						temperatureMaxAtt.setText(adviceIndicator.getData().getMaxValue());
						temperatureOverAtt.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					}
				}else if ("22".equals(adviceIndicator.getSensorType())) {
					//血氧
					if ("URGENT".equals(adviceIndicator.getType())) {
						oxygenMin.setText(adviceIndicator.getData().getMinValue().replace(".0",""));
						oxygenMax.setText(adviceIndicator.getData().getMaxValue().replace(".0",""));
						oxygenOver.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					} else {
						oxygenMinAtt.setText(adviceIndicator.getData().getMinValue().replace(".0",""));
						oxygenMaxAtt.setText(adviceIndicator.getData().getMaxValue().replace(".0",""));
						oxygenOverAtt.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					}
				}else if ("21".equals(adviceIndicator.getSensorType())) {
					//血糖
					if ("URGENT".equals(adviceIndicator.getType())) {
						// Sugar bounds are likewise left as decimals; only the threshold is sent
						// back as an integer.
						sugarMin.setText(adviceIndicator.getData().getMinValue0());
						sugarOneMin.setText(adviceIndicator.getData().getMinValue1());
						sugarTwoMin.setText(adviceIndicator.getData().getMinValue2());
						sugarMax.setText(adviceIndicator.getData().getMaxValue0());
						sugarOneMax.setText(adviceIndicator.getData().getMaxValue1());
						sugarTwoMax.setText(adviceIndicator.getData().getMaxValue2());
						sugarOver.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					} else {
						sugarMinAtt.setText(adviceIndicator.getData().getMinValue0());
						sugarOneMinAtt.setText(adviceIndicator.getData().getMinValue1());
						sugarTwoMinAtt.setText(adviceIndicator.getData().getMinValue2());
						sugarMaxAtt.setText(adviceIndicator.getData().getMaxValue0());
						sugarOneMaxAtt.setText(adviceIndicator.getData().getMaxValue1());
						sugarTwoMaxAtt.setText(adviceIndicator.getData().getMaxValue2());
						sugarOverAtt.setText(adviceIndicator.getData().getThreshold().replace(".0",""));
					}
				}
			}
		} else {
			// On failure the fields keep their previous text and the server's message is shown.
			ToastUtils.showMessage(indicatorObj.getMessage());
		}
		// Runs on both the success and the failure path.
		dismissLoading();
	}

	/**
	 * Parses only the envelope, as the raw CommentData type, because the save reply is checked for
	 * success and error code alone.
	 */
	private void handleSaveResponse(String responseString){
		Type type = new TypeToken<CommentData>() {
		}.getType();
		Gson commonGson = new Gson();
		CommentData indicatorObj = commonGson.fromJson(responseString, type);
		if (indicatorObj.isSuccess()) {
			ToastUtils.showToast("设置完成", 1000);
			// Closing the screen on success returns to the caller. The lines below still run,
			// because finish does not stop this method.
			finish();
		} else {
			ToastUtils.showErrorCode(indicatorObj.getErrcode());
		}
		// Called on both branches.
		dismissLoading();
	}
	
}
