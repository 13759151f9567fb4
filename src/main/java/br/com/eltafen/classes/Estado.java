package br.com.eltafen.classes;

/**
 * One state: its id and name, as strings. Both stay null until their setters run.
 */
public class Estado {

    private String id;
    private String nome;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
