package br.com.eltafen.classes;

/**
 * One sales detail row: a colour (for Color.parseColor, e.g. "#FF0000"), a name and a
 * quantity, as strings. Nothing sets them, so they stay null.
 */
public class VendaDetalhe {

    private String cor;
    private String nome;
    private String qtd;

    public String getCor() {
        return cor;
    }

    public String getNome() {
        return nome;
    }

    public String getQtd() {
        return qtd;
    }
}
