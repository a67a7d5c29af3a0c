/*
 * Abstract base that stores a Source given at construction and returns it.
 */
package BribeBex;

public abstract class SourceHolder {

	Source source;

	public SourceHolder(Source source) {
		this.source = source;
	}

	public Source getSource() {
		return source;
	}
}
