// Stand-in for Factions 1's Rel: the relation between factions.
package com.massivecraft.factions.struct;

public enum Rel { ENEMY, NEUTRAL, MEMBER }
