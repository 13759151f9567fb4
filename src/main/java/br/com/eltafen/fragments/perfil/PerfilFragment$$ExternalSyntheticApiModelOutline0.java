/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package br.com.eltafen.fragments.perfil;

public final class PerfilFragment$$ExternalSyntheticApiModelOutline0 {
}
