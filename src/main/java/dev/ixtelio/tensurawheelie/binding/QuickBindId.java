/*
 * Names the four quick-spell slots, each holding a number from 1 to 4 that is built into its
 * config section name, binding token and key translation key.
 */
package dev.ixtelio.tensurawheelie.binding;

public enum QuickBindId {
    QUICK_SPELL_1(1),
    QUICK_SPELL_2(2),
    QUICK_SPELL_3(3),
    QUICK_SPELL_4(4);

    private final int number;

    QuickBindId(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

    public String configSection() {
        return "quick_bind_" + number;
    }

    public String bindingToken() {
        return "quick_spell_" + number;
    }

    public String keyTranslation() {
        return "key.tensura_wheelie.quick_spell_" + number;
    }
}
