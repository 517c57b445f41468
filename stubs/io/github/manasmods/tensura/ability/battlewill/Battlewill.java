// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.ability.battlewill;

import io.github.manasmods.tensura.ability.TensuraSkill;

/** A battlewill art: a Tensura ability with no type of its own. */
public class Battlewill extends TensuraSkill {
}
