// Stand-in for Vault's Permission service; nothing here registers one.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
