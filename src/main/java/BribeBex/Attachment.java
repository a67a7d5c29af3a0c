/*
 * Builds a MIME part whose disposition is always "attachment", from an optional file name, content
 * type, body and stream; empty strings and a null stream are skipped. The name is stored through
 * setName, and the parent's file name is copied from it whenever a non-null stream is set, or the
 * content type changes while a stream is attached.
 */
package BribeBex;

import java.io.InputStream;

public class Attachment extends MimePart {
	public Attachment() {
		this("", "", null, "");
	}

	public Attachment(String filename, String contentType, InputStream data, String body) {
		if (body.length() > 0) {
			setBody(body);
		}

		if (filename.length() > 0) {
			setFileName(filename);
		}

		if (contentType.length() > 0) {
			setContentType(contentType);
		}

		if (data != null)
			setStream(data);

		setDisposition("attachment");
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	public InputStream getStream() {
		return getDataStream();
	}

	/**
	 * With a stream attached, the parent's file name is set again from the current name.
	 */
	@Override
	public void setContentType(String newType) {
		super.setContentType(newType);
		if (getStream() != null) {
			super.setFileName(getName());
		}
	}

	@Override
	public void setFileName(String fileName) {
		setName(fileName);
	}

	/**
	 * The parent's file name is taken from the current name before the stream is stored, which is
	 * why the constructor sets the name before the stream.
	 */
	public void setStream(InputStream newStream) {
		if (newStream != null) {
			super.setFileName(getName());
		}
		setDataStream(newStream);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
