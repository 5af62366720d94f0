/*
 * Creates a StringBuilder that already holds the given initial text.
 */
package unnamed;

public class MessageBuilder {
	public static StringBuilder createBuilder(String init){
		return new StringBuilder().append(init);
	}
}
