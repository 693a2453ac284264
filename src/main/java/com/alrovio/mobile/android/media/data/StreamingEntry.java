/*
 * Mutable holder for the parameters of a streaming request, with a getter and usually a setter for
 * each field. Several fields start with defaults: network "nw", channel "app", format "json",
 * nosub "1", and empty sso_id and bandwidth. The rest stay null until set. The device model is
 * URL-encoded once, when the object is created.
 */
package com.alrovio.mobile.android.media.data;

import android.os.Build;

import java.net.URLEncoder;

public class StreamingEntry {

	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors.
	 */
	String project_id;
	String scope;
	String content_type;
	String content_id;
	String product_id;
	String lifestyle;
	String network = "nw";
	String device;
	String du;
	String pl_token;
	String io;
	String ref;
	String eplisode_id;
	String channel = "app";
	String sample_flag;
	String format = "json";
	String sso_id = "";
	String bandwidth = "";
	String nosub = "1";

	/**
	 * URLEncoder turns spaces into '+', so a model "My Phone" is stored as "My+Phone".
	 */
	String model = URLEncoder.encode(Build.MODEL);

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getLifestyle() {
		return lifestyle;
	}

	public void setLifestyle(String lifestyle) {
		this.lifestyle = lifestyle;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getPl_token() {
		return pl_token;
	}

	public void setPl_token(String pl_token) {
		this.pl_token = pl_token;
	}

	public String getIo() {
		return io;
	}

	public void setIo(String io) {
		this.io = io;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getEplisode_id() {
		return eplisode_id;
	}

	public void setEplisode_id(String eplisode_id) {
		this.eplisode_id = eplisode_id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSample_flag() {
		return sample_flag;
	}

	public void setSample_flag(String sample_flag) {
		this.sample_flag = sample_flag;
	}

	/**
	 * Format has no setter, so it stays "json" unless set from within this package.
	 */
	public String getFormat() {
		return format;
	}

	public String getSso_id() {
		return sso_id;
	}

	/**
	 * The parameter name differs from the field, but the value is stored as sso_id unchanged.
	 */
	public void setSso_id(String ssoID) {
		this.sso_id = ssoID;
	}

	public String getBandwidth() {
		return bandwidth;
	}

	/**
	 * The value is stored as bandwidth; it replaces the empty-string default.
	 */
	public void setBandwidth(String speed) {
		this.bandwidth = speed;
	}

	public String getNosub() {
		return nosub;
	}

	public void setNosub(String nosub) {
		this.nosub = nosub;
	}

	/**
	 * Returns the encoded form, so callers must not encode it again.
	 */
	public String getModel() {
		return model;
	}

	/**
	 * du has no default and returns null until setDu is called.
	 */
	public String getDu() {
		return du;
	}

	public void setDu(String du) {
		this.du = du;
	}
}
