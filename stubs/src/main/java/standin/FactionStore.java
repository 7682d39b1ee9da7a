// Stand-in: the one store of factions that the Factions 1 and Factions 2 replacements both read. Names are
// looked up ignoring case and colour codes; a player without a faction belongs to the Wilderness.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class FactionStore {
	public static final class Entry {
		public final String id;
		public String name;
		public final String leader;
		final Set<String> members = new LinkedHashSet<String>();
		final Set<Entry> enemies = new HashSet<Entry>();

		Entry(String name, String leader) {
			this.id = name.toLowerCase();
			this.name = name;
			this.leader = leader;
		}

		public List<Player> online() {
			List<Player> list = new ArrayList<Player>();
			for (Player p : Bukkit.getOnlinePlayers()) if (members.contains(p.getName().toLowerCase())) list.add(p);
			return list;
		}

		public void send(String message) {
			for (Player p : online()) p.sendMessage(message);
		}

		/** ENEMY, MEMBER within one faction, else NEUTRAL. */
		public String relationTo(Entry other) {
			return enemies.contains(other) ? "ENEMY" : other == this && this != NONE ? "MEMBER" : "NEUTRAL";
		}
	}

	/**
	 * Unlike Factions, where the Wilderness is itself a stored faction found by name, NONE is kept
	 * out of the list, so byName never returns it and disband or enemy lines cannot reach it.
	 */
	public static final Entry NONE = new Entry("Wilderness", null);
	private static final List<Entry> factions = new ArrayList<Entry>();

	public static void clear() { factions.clear(); }

	public static Entry create(String name, List<String> players) {
		Entry e = new Entry(name, players.get(0));
		for (String p : players) {
			for (Entry f : factions) f.members.remove(p.toLowerCase());
			e.members.add(p.toLowerCase());
		}
		factions.add(e);
		return e;
	}

	public static void remove(Entry e) {
		factions.remove(e);
		for (Entry f : factions) f.enemies.remove(e);
	}

	public static void enemies(Entry a, Entry b) {
		a.enemies.add(b);
		b.enemies.add(a);
	}

	public static Entry byName(String name) {
		for (Entry e : factions) if (e.name.equalsIgnoreCase(ChatColor.stripColor(name))) return e;
		return null;
	}

	public static Entry of(String player) {
		for (Entry e : factions) if (e.members.contains(player.toLowerCase())) return e;
		return NONE;
	}
}
