package NormeRio;

import java.util.regex.Matcher;

/**
 * Steps through regex matches in input and remembers where the previous match ended, so the text
 * between matches can be read.
 */
public class RegexTokenizer {
	// The matcher; if it is null, nothing is ever found.
	private Matcher matcher = null;
	// The start of the most recent regex match.
	private int matchStart = 0;
	// The end of the most recent regex match.
	private int matchEnd = 0;
	// The end of the previous regex match.
	private int previousEnd = 0;
	// When attempting to match does the item match or not.
	private boolean matched = false;
	// The original input string.
	private String input = "";

	public RegexTokenizer(String input, Matcher inputMatcher) {
		this.input = input;
		matcher = inputMatcher;
		// reset already performs the first find. After construction, matchStart and matchEnd
		// describe the first match, if there is one.
		reset();
	}

	/**
	 * Set only by reset, since find does not update it; isMatchPending returns the same flag.
	 */
	public boolean isMatched() {
		return matched;
	}

	public boolean find() {
		boolean result = false;
		if (matcher != null) {
			result = matcher.find();
			if (result) {
				// Update the last and current match.
				this.previousEnd = this.matchEnd;
				this.matchStart = matcher.start();
				this.matchEnd = matcher.end();
			}
		}
		return result;
	}

	public boolean isMatchPending() {
		return matched;
	}

	public boolean isGroupEmpty(int groupNumber) {
		String groupContents = group(groupNumber);
		return (groupContents == null || groupContents.length() == 0);
	}

	public String group(int groupNumber) {
		return matcher.group(groupNumber);
	}

	public void reset() {
		if (matcher != null)
			matcher.reset();
		this.matchStart = 0;
		this.matchEnd = 0;
		this.previousEnd = 0;
		matched = find();
	}

	/**
	 * e.g. input "a,b,c" with pattern ",": after reset this gives "a", and after one find it gives
	 * "b".
	 */
	public String precedingText() {
		return input.substring(previousEnd, matchStart);
	}

	public void appendReplacement(StringBuffer buff, String replacement) {
		matcher.appendReplacement(buff, replacement);
	}

	public String replaceNext(String replacement) {
		// Note this does something very similar to Matcher.replaceFirst except
		// that it does not reset the matcher to beginning.
		StringBuffer actualBuff = new StringBuffer();
		// The buffer gets the text since the matcher's last append position plus the replacement,
		// not the text after the match.
		appendReplacement(actualBuff, replacement);
		return actualBuff.toString();
	}

	public String trailingText() {
		return input.substring(matchEnd);
	}

	public void appendAllReplacements(StringBuffer buffer, String replacement) {
		// Modeled on Matcher.replaceAll.
		this.reset();
		// The do-while runs only after a match from reset; with none the whole input is appended.
		if (matched) do {
			appendReplacement(buffer, replacement);
		} while (this.find());
		buffer.append(this.trailingText());
		// Reset again so later calls start from the first match.
		this.reset();
	}

	public String replaceAll(String replacement) {
		StringBuffer actualBuff = new StringBuffer();
		appendAllReplacements(actualBuff, replacement);
		return actualBuff.toString();
	}
}
