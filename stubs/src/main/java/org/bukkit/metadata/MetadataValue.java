// Stand-in for Bukkit's MetadataValue.
package org.bukkit.metadata;

public class MetadataValue {
	private final Object value;

	protected MetadataValue(Object value) { this.value = value; }

	/**
	 * A null value gives "null" here, not Bukkit's empty string.
	 */
	public String asString() { return String.valueOf(value); }
}
