/*
 * Holds an id, key, response text and sequence number, with value equality across all four fields.
 */
package com.brabetia.android.domain;

public class Response {
	public Long id;
	public String key;
	public String response;
	public Integer sequence;

	public Response() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Response response1 = (Response) o;

		if (id != null ? !id.equals(response1.id) : response1.id != null) return false;
		if (key != null ? !key.equals(response1.key) : response1.key != null) return false;
		if (response != null ? !response.equals(response1.response) : response1.response != null) return false;
		return sequence != null ? sequence.equals(response1.sequence) : response1.sequence == null;

	}

	@Override
	public int hashCode() {
		// Folds each field's hash in with multiplier 31 and counts null as 0, so equal objects
		// hash alike; id 1 with the other fields null steps 1, 31, 961, 29791.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (key != null ? key.hashCode() : 0);
		result = 31 * result + (response != null ? response.hashCode() : 0);
		result = 31 * result + (sequence != null ? sequence.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Response{" +
				"id=" + id +
				", key='" + key + '\'' +
				", response='" + response + '\'' +
				", sequence=" + sequence +
				'}';
	}
}
