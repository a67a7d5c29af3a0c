package BribeBex;

/**
 * The replies of one CommandPipeline send, read one at a time.
 */
class Request {
	/**
	 * Set once, so every read of this request goes to the same pending reply.
	 */
	final PendingReply reply;

	Request(PendingReply reply) {
		this.reply = reply;
	}
}
