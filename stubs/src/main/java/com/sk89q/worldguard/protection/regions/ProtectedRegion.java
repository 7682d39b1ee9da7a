// Stand-in for WorldGuard's ProtectedRegion: id (lower-case), priority, parent, members and flags.
package com.sk89q.worldguard.protection.regions;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;

public abstract class ProtectedRegion {
	private final String id;
	private final DefaultDomain members = new DefaultDomain();
	private final Map<Flag<?>, Object> flags = new LinkedHashMap<Flag<?>, Object>();
	private int priority;
	private ProtectedRegion parent;

	protected ProtectedRegion(String id) { this.id = id.toLowerCase(); }

	public String getId() { return id; }
	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }
	public ProtectedRegion getParent() { return parent; }
	/**
	 * Any parent is accepted, even one that closes a cycle, unlike WorldGuard, which throws
	 * CircularInheritanceException.
	 */
	public void setParent(ProtectedRegion parent) { this.parent = parent; }
	public DefaultDomain getMembers() { return members; }
	public <T extends Flag<V>, V> void setFlag(T flag, V value) { flags.put(flag, value); }

	public abstract boolean contains(int x, int y, int z);

	public String toString() { return id + " priority=" + priority + (parent != null ? " parent=" + parent.getId() : "") + " members=" + members + " flags=" + flags; }
}
