// Stand-in for WorldGuard's DefaultDomain: a region's members, kept lower-case; getPlayers() is the live set.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultDomain {
	private final Set<String> players = new LinkedHashSet<String>();

	public void addPlayer(String name) { players.add(name.toLowerCase()); }
	public boolean contains(String name) { return players.contains(name.toLowerCase()); }
	public Set<String> getPlayers() { return players; }
	public String toString() { return players.toString(); }
}
