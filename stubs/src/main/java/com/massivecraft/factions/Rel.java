// Stand-in for Factions 2's Rel: the relation between factions.
package com.massivecraft.factions;

public enum Rel { ENEMY, NEUTRAL, MEMBER }
