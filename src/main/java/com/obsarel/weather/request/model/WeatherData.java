/*
 * Holds one day's weather figures and can be passed between Android components as a Parcelable.
 * WeatherDataConverter fills it through setters; numeric fields that start at -1 keep that value
 * until a setter runs, so -1 there marks a figure never supplied. The Parcel constructor and
 * writeToParcel must stay in lockstep: both handle the same seventeen fields in exactly the same
 * order, and CREATOR routes unparcelling through that constructor.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 天气 实体类
 */
public class WeatherData implements Parcelable {

	private String date;// 日期
	private String day;// 某天
	/**
	 * Only the first element is read when resolving a WeatherCode; the converters in this package
	 * store one-element arrays.
	 */
	private int[] weatherCodes;// 天气代码
	private int[] weatherCodesToday;// 今天的天气代码，为空时取weatherCodes
	private int temperatureLow;// 最低气温，℃表示
	private int temperatureHigh;// 最高气温，℃表示
	private int temperatureNow;// 当前气温，℃表示
	private int pm25 = -1;// pm25
	private int windDirection = -1;// 风向编号，0-8，0表示无效，1为正北，顺时针每45度加1
	private String windSpeedKph;// 风速KPH 风速单位/小时（公制）
	private String windSpeedMph;// 风速MPH 风速单位/小时（英制）
	private int apparentTemperature;// 体感温度 体感温度（公制）
	private int relativeHumidity = -1;// 相对湿度
	private float visibility = -1; // 能见度
	private float pressure = -1; // 气压（公制）
	private int ultravioletIndex;// 紫外线指数
	/**
	 * The converter stores the observation time multiplied by 1000 here.
	 */
	private long updateTime = -1; // 更新时间

	public WeatherData() {
	}

	/**
	 * Reads fields in the order writeToParcel writes them; changing one method without the other
	 * shifts every later value, e.g. reading windDirection before visibility would mix up an int
	 * and a float slot.
	 */
	public WeatherData(Parcel in) {
		date = in.readString();
		day = in.readString();
		weatherCodes = in.createIntArray();
		weatherCodesToday = in.createIntArray();
		temperatureLow = in.readInt();
		temperatureHigh = in.readInt();
		temperatureNow = in.readInt();
		pm25 = in.readInt();
		windSpeedKph = in.readString();
		windSpeedMph = in.readString();
		apparentTemperature = in.readInt();
		relativeHumidity = in.readInt();
		visibility = in.readFloat();
		windDirection = in.readInt();
		pressure = in.readFloat();
		updateTime = in.readLong();
		ultravioletIndex = in.readInt();
	}

	public int getUltraviolet() {
		return ultravioletIndex;
	}

	public void setUltraviolet(int ultraviolet) {
		this.ultravioletIndex = ultraviolet;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * Null or empty codes give NONE; otherwise only the first code is looked up, so an unknown
	 * number also yields NONE.
	 */
	public WeatherCode getWeatherCode() {
		return weatherCodes == null || weatherCodes.length <= 0 ? WeatherCode.NONE
				: WeatherCode.fromCode(weatherCodes[0]);
	}

	public void setWeatherCodes(int weatherCodes[]) {
		this.weatherCodes = weatherCodes;
	}

	/**
	 * Falls back to getWeatherCode when no today-specific codes are set, e.g. weatherCodesToday
	 * null and weatherCodes {9} gives MODERATE_RAIN.
	 */
	final public WeatherCode getWeatherCodeToday() {
		return weatherCodesToday == null || (weatherCodesToday != null && weatherCodesToday.length <= 0) ? getWeatherCode()
				: WeatherCode.fromCode(weatherCodesToday[0]);
	}

	public void setWeatherCodesToday(int weatherCodesToday[]) {
		this.weatherCodesToday = weatherCodesToday;
	}

	public int getTemperatureLow() {
		return temperatureLow;
	}

	public void setTemperatureLow(int temperatureLow) {
		this.temperatureLow = temperatureLow;
	}

	public int getTemperatureHigh() {
		return temperatureHigh;
	}

	public void setTemperatureHigh(int temperatureHigh) {
		this.temperatureHigh = temperatureHigh;
	}

	public int getTemperatureNow() {
		return temperatureNow;
	}

	public void setTemperatureNow(int temperatureNow) {
		this.temperatureNow = temperatureNow;
	}

	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}

	public void setWindSpeedKph(String windSpeedKph) {
		this.windSpeedKph = windSpeedKph;
	}

	public void setApparentTemperature(int apparentTemperature) {
		this.apparentTemperature = apparentTemperature;
	}

	public void setRelativeHumidity(int relativeHumidity) {
		this.relativeHumidity = relativeHumidity;
	}

	public void setWindSpeedMph(String windSpeedMph) {
		this.windSpeedMph = windSpeedMph;
	}

	public void setVisibility(float visibility) {
		this.visibility = visibility;
	}

	public void setPressure(float pressure) {
		this.pressure = pressure;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setWindDirection(int windDirection) {
		this.windDirection = windDirection;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.date);
		dest.writeString(this.day);
		dest.writeIntArray(weatherCodes);
		dest.writeIntArray(weatherCodesToday);
		dest.writeInt(temperatureLow);
		dest.writeInt(temperatureHigh);
		dest.writeInt(temperatureNow);
		dest.writeInt(pm25);
		dest.writeString(windSpeedKph);
		dest.writeString(windSpeedMph);
		dest.writeInt(apparentTemperature);
		dest.writeInt(relativeHumidity);
		dest.writeFloat(visibility);
		dest.writeInt(windDirection);
		dest.writeFloat(pressure);
		dest.writeLong(updateTime);
		dest.writeInt(ultravioletIndex);
	}

	/**
	 * Raw Creator that Android uses to rebuild single instances and arrays of them from a Parcel.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public WeatherData createFromParcel(Parcel source) {
			return new WeatherData(source);
		}

		@Override
		public WeatherData[] newArray(int size) {
			return new WeatherData[size];
		}
	};

	@Override
	public String toString() {
		// Arrays.toString prints null for unset code arrays; labels such as mWd, vkm, p_mb and mUp
		// differ from the field names, so search by the label when reading logs.
		return "WeatherData{" + "date='" + date + '\'' + ", day='"
				+ day + '\'' + ", weatherCodes="
				+ Arrays.toString(weatherCodes) + ", weatherCodesToday="
				+ Arrays.toString(weatherCodesToday) + ", temperatureLow="
				+ temperatureLow + ", temperatureHigh=" + temperatureHigh
				+ ", temperatureNow=" + temperatureNow + ", mPm25=" + pm25
				+ ", mWd=" + windDirection + ", kph='" + windSpeedKph
				+ '\'' + ", mph='" + windSpeedMph + '\''
				+ ", apparentTemperature=" + apparentTemperature
				+ ", relativeHumidity=" + relativeHumidity + ", vkm="
				+ visibility + ", p_mb=" + pressure + ", ultraviolet="
				+ ultravioletIndex + ", mUp=" + updateTime + '}';
	}
}
