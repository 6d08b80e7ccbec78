package com.gartario.libs.http.post;

/**
 * 每个请求都带的公共参数（fastjson 按 getter 序列化为 "comm"）。
 */
public class CommData {

	private String pid;
	private int type;
	private String version;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Not a getter, so it is left out of the serialized form.
		return "CommData{pid=" + pid + ", type=" + type + ", version=" + version + "}";
	}
}
