/*
 * Parses a template string into a list of literal text and bracketed formatters, then evaluates it
 * by joining the literals with each formatter's formatted value. Parsing is a
 * character-by-character state machine driven by the state field. Plain text is collected in a
 * buffer. A '[' starts a ValueFormatter, which collects an attribute, an optional item part, and
 * '|' or '(' evaluator calls with quoted or unquoted parameters until its closing ']'. Attribute
 * names, item names and parameters are each parsed recursively by a new FormatParser. The
 * constructor parses and then, unless simple is set, calls finishParse, which rejects unfinished
 * formatters and moves the trailing text into parts.
 */
package BribeBex;

import java.util.Vector;

public class FormatParser {
	/** stores all the parsed parts of the string. either a String or a ValueFormatter */
	private Vector parts;

	/**
	 * Set when a '[' opens a formatter in plain text; it decides whether evaluate needs a context
	 * and whether it can return plainText directly.
	 */
	private boolean hasFormatters = false;
	/**
	 * States: 1 plain text, 2 after a backslash in plain text, 8 reading the first part after '[',
	 * 3 reading after the '.', 7 in the evaluator chain after '|' or a call, 5 inside an argument
	 * list, 6 and 9 inside single- and double-quoted arguments, 10 after a backslash inside
	 * quotes, 4 after a closing quote.
	 */
	private int state = 1;
	private int previousState = 1; // used for \\ escapes
	private String plainText = "";
	/**
	 * Every value passed to parse, joined together; it is used in error messages and returned by
	 * toString.
	 */
	private String text = "";
	private ScriptElement parserContext;

	/** keeps a charbuffer */
	private StringBuffer buffer = null;

	/** denotes the depth of brackets used inside a word */
	private int bracketDepth = 0;
	/**
	 * Depth of parentheses nested inside an argument list, so that commas, quotes and ')' inside
	 * them stay part of the argument text.
	 */
	private int parenDepth = 0;

	/** Store the current formatter being built */
	private ValueFormatter currentFormatter = null;

	/** Used to build the evaluator parameters for [ ].something( ... ) */
	private Vector params = new Vector();

	/** Used to store the next evaluator to run */
	private String evaluatorName = "";

	public FormatParser(String value, ScriptElement parserContext)
					throws FormatException {

		this(value, parserContext, false);
	}

	/**
	 * Parses the value; when simple is true the final state check is skipped.
	 */
	public FormatParser(String value, ScriptElement parserContext, boolean simple)
					throws FormatException {
		parts = new Vector();
		this.parserContext = parserContext;
		plainText = "";

		buffer = new StringBuffer(value.length() + 32); // buffer size of the value length plus 32

		// finishParse is the only step that moves trailing text into parts and sets plainText;
		// when simple is true it is skipped, and both stay as parse left them.
		parse(value);

		if (!simple) {
			finishParse();
		}
	}

	/**
	 * Appends the value to the text and parses it.
	 */
	public void parse(String value) throws FormatException {
		text += value;
		if (value.length() == 0) {
			return;
		}

		// Each case either consumes the character and continues, or breaks out of the switch so
		// the code after it copies the character into the buffer, restoring the backslash if an
		// escape was pending.
		for (int i = 0; i < value.length(); i++) {
			char v = value.charAt(i);

			switch (v) {

				case '[': {
					// Literal text gathered so far becomes its own part before the formatter
					// starts, so parts alternate in the order they appear.
					if (state == 1) {
						hasFormatters = true;

						if (buffer.length() > 0) {
							parts.addElement(buffer.toString());
						}
						currentFormatter = new ValueFormatter();
						buffer.setLength(0);
						state = 8;
						continue;
					} else {
						if (state == 2 && previousState == 1) {
							buffer.append('[');
							state = previousState;
							continue;
						} else {
							// Nested brackets are kept as text and counted: for "[a[b]]" the inner
							// pair leaves bracketDepth at 0 again, and the outer ']' parses "a[b]"
							// recursively as the attribute.
							if (state == 3 || state == 8) {

								buffer.append('[');
								bracketDepth++;

								continue;
							} else {

								// In states 4, 5, 6, 9 and 10 a '[' falls through and is buffered
								// as text.
								if (state == 7) {
									throw new FormatException("rsb:format",
													"Malformed formatter, formatter name must be specified. Evaluating " +
													this.text, this.parserContext);
								} else {
									break;
								}
							}
						}
					}
				}

				case ']': {
					// Closes a formatter that ended its evaluator chain; a trailing evaluator name
					// with no '|' or '(' after it is added here, and an empty name is dropped.
					if (state == 7) {
						String evalName = buffer.toString().trim();
						if (evalName.length() > 0) {
							currentFormatter.parts.addElement(new EvaluatorCall(evalName,
											params, value, this.parserContext));
						}

						parts.addElement(currentFormatter);
						currentFormatter = new ValueFormatter();
						params = new Vector();
						buffer.setLength(0);
						state = 1;
						continue;

					}

					if (state == 3 || state == 8) {

						if (bracketDepth == 0) {
							if (buffer.length() == 0) {
								throw new FormatException("rsb:format", "Invalid formatter, attribute name must be specified.", this.parserContext);
							}

							// The part after '.' becomes firstPart, while the part before it is
							// already in secondPart: "[a.b]" gives secondPart "a" and firstPart
							// "b".
							currentFormatter.firstPart = new FormatParser(buffer.toString().trim(), this.parserContext, false);

							// A formatter closed straight after its attribute still gets one
							// EvaluatorCall, built from the context and the whole value rather
							// than from a name.
							currentFormatter.parts.addElement(new EvaluatorCall(this.parserContext, value));

							parts.addElement(currentFormatter);
							currentFormatter = new ValueFormatter();
							buffer.setLength(0);
							state = 1;
							continue;
						} else {
							bracketDepth--;
							buffer.append(']');
							continue;
						}

					}

					if (state == 2 && previousState == 1) {
						buffer.append(']');
						state = previousState;
						continue;
					}

					break;
				}

				case '.': {
					// must be after a [
					if (state == 8) {
						if (bracketDepth == 0) {
							if (buffer.length() == 0) {
								throw new FormatException("rsb:format", "Invalid formatter, the item name is empty.", this.parserContext);
							}

							if (currentFormatter.secondPart != null)
								throw new FormatException("rsb:format", "Invalid formatter", this.parserContext);
							currentFormatter.secondPart = new FormatParser(buffer.toString().trim(), this.parserContext, false);

							buffer.setLength(0);
							state = 3;
							continue;
						}
					}

					break;
				}

				case '(': {
					// After '|', the buffered text up to '(' is the evaluator name, and its
					// arguments follow.
					if (state == 7) {
						evaluatorName = buffer.toString().trim();
						buffer.setLength(0);
						state = 5;
						continue;
					}

					// An attribute followed directly by '(' switches the formatter to mode 1 and
					// records a call named "FUNC" with the arguments that follow.
					if (state == 3 || state == 8) {
						if (bracketDepth == 0) {

							if (buffer.length() == 0) {
								throw new FormatException("rsb:format", "Invalid formatter, class and function name must be specified.", this.parserContext);
							}

							String attributeName = buffer.toString().trim();
							currentFormatter.mode = 1;
							currentFormatter.firstPart = new FormatParser(attributeName, this.parserContext, false);

							buffer.setLength(0);

							evaluatorName = "FUNC";
							state = 5;
							continue;

						}

					}

					if (state == 5) {
						buffer.append('(');
						parenDepth++;
						continue;
					}

					break;
				}

				case ')': {
					if (state == 5) {
						if (parenDepth == 0) {

							// An empty last argument is dropped, so "f()" and "f(a,)" both end
							// with no trailing parameter, while "f(,a)" keeps an empty first one
							// because ',' adds unconditionally.
							String lastParam = buffer.toString().trim();

							if (lastParam.trim().length() > 0) {
								params.addElement(new FormatParser(
												lastParam, this.parserContext, false));
							}

							currentFormatter.parts.addElement(new EvaluatorCall(evaluatorName, params, value, this.parserContext));
							evaluatorName = "";
							params = new Vector();
							buffer.setLength(0);
							state = 7;
							continue;

						}

						parenDepth--;
						buffer.append(')');
						continue;
					}

					// After a quoted argument, only whitespace may come before ')'; the quoted
					// text is already in params.
					if (state == 4) {
						currentFormatter.parts.addElement(new EvaluatorCall(evaluatorName, params, value, this.parserContext));
						evaluatorName = "";
						params = new Vector();

						// make sure nothing has been buffered
						if (buffer.toString().trim().length() > 0) {
							throw new FormatException("rsb:format", "Parameter to an evaluator if quoted, should not have any other characters following it. Evaluating " + text, this.parserContext);

						}

						buffer.setLength(0);
						state = 7;
						continue;
					}

					break;
				}
				case '|': {
					// '|' inside nested brackets breaks out of the switch and is buffered, as it
					// is in states other than 3, 7 and 8.
					if (state == 3 || state == 8) {
						if (bracketDepth == 0) {
							if (buffer.length() == 0) {
								throw new FormatException("rsb:format", "Invalid formatter, attribute name must be specified.", this.parserContext);
							}

							String attributeName = buffer.toString().trim();
							currentFormatter.firstPart = new FormatParser(attributeName, this.parserContext, false);

							buffer.setLength(0);
							state = 7;
							continue;

						}
					} else {
						// Each further '|' ends the previous evaluator name and starts the next,
						// so "[x|a|b]" records calls a and b in order.
						if (state == 7) {
							String evalName = buffer.toString().trim();
							if (evalName.length() > 0) {
								currentFormatter.parts.addElement(new EvaluatorCall(evalName,
												params, value, this.parserContext));
							}
							params = new Vector();
							buffer.setLength(0);
							state = 7;
							continue;
						} else {
							break;
						}
					}
					break;
				}
				case '\\': {
					if (state == 1) {
						previousState = state;
						state = 2;
						continue;
					} else {

						// Inside quotes a backslash escapes the next quote character; any other
						// character after it is kept together with the backslash, so "\r" stays
						// two characters there.
						if (state == 6 || state == 9) {

							previousState = state;
							state = 10;
							continue;
						} else {

							if (state == 2) {
								state = previousState;
								buffer.append('\\');
								continue;
							}
						}
					}

					break;
				}

				case ',': {
					if (state == 5) {
						if (parenDepth == 0) {
							params.addElement(new FormatParser(
											buffer.toString().trim(), this.parserContext, false));
							buffer.setLength(0);
							state = 5;
							continue;
						} else {
							buffer.append(',');
							continue;
						}
					}

					if (state == 4) {
						// make sure nothing has been buffered
						if (buffer.toString().trim().length() > 0) {
							throw new FormatException("rsb:format", "Parameter to an evaluator if quoted, should not have any other characters following it. Evaluating " + text, this.parserContext);

						}

						buffer.setLength(0);
						state = 5;
						continue;
					}

					break;
				}

				case '\'': {
					// Opening a quote at depth 0 clears the buffer, so unquoted text before it is
					// discarded: in "f(x'a')" only "a" becomes the argument.
					if (state == 5) {
						if (parenDepth == 0) {
							buffer.setLength(0);
							state = 6;
							continue;
						} else {
							buffer.append('\'');
							continue;
						}
					}

					if (state == 10) {
						buffer.append('\'');
						state = previousState;
						continue;

					} else {
						if (state == 6) {
							// Quoted text is not trimmed but is still parsed recursively, so
							// brackets inside quotes become formatters of their own; the other
							// kind of quote character is kept as text.
							params.addElement(new FormatParser(
											buffer.toString(), this.parserContext, false));
							buffer.setLength(0);
							state = 4;
							continue;
						}
					}

					break;
				}

				case '\"': {
					if (state == 5) {
						if (parenDepth == 0) {
							buffer.setLength(0);
							state = 9;
							continue;
						} else {
							buffer.append('"');
							continue;
						}
					}

					if (state == 10) {
						buffer.append('"');
						state = previousState;
						continue;

					} else {
						if (state == 9) {
							params.addElement(new FormatParser(buffer.toString(), this.parserContext, false));
							buffer.setLength(0);
							state = 4;
							continue;
						}
					}

					break;
				}
				case 'r': {
					if (state == 2) {
						// The control-character escapes \r, \t and \n apply only in plain text.
						buffer.append('\r');
						state = previousState;
						continue;
					}
					break;
				}

				case 't': {
					if (state == 2) {
						buffer.append('\t');
						state = previousState;
						continue;
					}
					break;
				}
				case 'n': {
					if (state == 2) {
						buffer.append('\n');
						state = previousState;
						continue;
					}
					break;
				}

			}

			// The escape did not match a special character, so the backslash is put back before
			// the character, as in "\x" staying "\x".
			if (state == 2 || state == 10) {
				buffer.append("\\" + v);
				state = previousState;
			} else {
				buffer.append(v);
			}

		}

	}

	/**
	 * Joins literal parts with formatted values; with two or more parts a null formatted value
	 * adds nothing, so "Hello " followed by a null formatter gives "Hello ".
	 */
	public String evaluate(ExecContext ctx) throws DriverException {

		String ret = "";

		// Formatters need a runtime context; plain text evaluates without one.
		if (ctx == null && hasFormatters) {
			throw new FormatException("rsb:format",
							"Strings with formatters can only be evaluated at runtime.", this.parserContext);

		}

		if (!hasFormatters) {
			return plainText;
		}

		for (int i = 0; i < parts.size(); i++) {
			Object part = parts.elementAt(i);

			if (part instanceof String) {
				ret += part;
			} else {
				String strVal = ((ValueFormatter) part).formatValue(ctx, this.parserContext);

				if (parts.size() == 1) {
					// a lone formatter yields its value as is, null included
					ret = strVal;
				} else {
					if (strVal != null) {
						ret += strVal;
					}
				}
			}
		}

		return ret;

	}

	/**
	 * Any state other than plain text throws, which covers an unclosed '[', an open argument list,
	 * an open quote and a trailing backslash. Afterwards buffer is null, so parse cannot follow.
	 */
	private void finishParse() throws FormatException {
		if (state != 1) {
			throw new FormatException("rsb:format", "Malformed formatter. Evaluating " + text, parserContext);
		}

		if (state == 2) {
			buffer.append('\\');
		}

		if (!hasFormatters) {
			plainText = buffer.toString();
		}

		if (buffer.length() > 0) {
			parts.addElement(buffer.toString());
		}

		buffer = null;
	}

	public boolean hasFormatter() {
		return hasFormatters;
	}

	@Override
	public String toString() {
		return text;
	}

}
