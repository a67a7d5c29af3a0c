package BribeBex;

import java.util.List;

/**
 * The filters that narrow the fetch of one key: those the fetcher can use for the key's type.
 */
class FilterControl {
	public final List<FilterField> fields;

	public FilterControl(int keyType, List<FilterField> fields) {
		this.fields = fields;
	}
}
