package br.com.eltafen.classes;

/**
 * One agenda option: the option code sent back to the server when it is picked, and the
 * name shown for it. All values are kept as strings and stay null until their setters run.
 */
public class Agenda {

    private String opcao;
    private String nome;

    public String getOpcao() {
        return opcao;
    }

    public void setOpcao(String opcao) {
        this.opcao = opcao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
