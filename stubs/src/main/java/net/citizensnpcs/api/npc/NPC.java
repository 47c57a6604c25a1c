// Stand-in of the Citizens API type net.citizensnpcs.api.npc.NPC.
package net.citizensnpcs.api.npc;

public interface NPC {
	String getName();
}
