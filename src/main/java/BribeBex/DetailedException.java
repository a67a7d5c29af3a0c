package BribeBex;

/**
 * A driver error that carries a details text of its own, which the log writes after the message.
 */
public class DetailedException extends DriverException {
	private final String details;

	public DetailedException(String code, String message, String details) {
		super(code, message);
		this.details = details;
	}

	@Override
	public String getDetails() {
		// This replaces the cause listing of DriverException. A null details text gives an empty
		// string.
		return details == null ? "" : details;
	}
}
