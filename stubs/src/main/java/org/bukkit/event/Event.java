// Stand-in for Bukkit's Event, with the cancelled state that the stand-in's events share.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public String getEventName() { return getClass().getSimpleName(); }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
