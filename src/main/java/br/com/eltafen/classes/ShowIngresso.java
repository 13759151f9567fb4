/*
 * Holds one ingresso record as plain strings, with no parsing or checks; value, installments, end
 * date and active flag are kept exactly as given.
 */
package br.com.eltafen.classes;

public class ShowIngresso {

    private String ingressoId;
    private String ingressoNome;
    private String ingressoValor;
    private String ingressoDataFim;
    private String ingressoParcelas;
    private String ingressoAtivo;

    /**
     * The id is set only here and has no setter. Every other field starts null until its setter
     * runs, so those getters can return null.
     */
    public ShowIngresso(String ingressoId) {
        this.ingressoId = ingressoId;
    }

    public String getIngressoId() {
        return ingressoId;
    }

    public String getIngressoNome() {
        return ingressoNome;
    }

    public void setIngressoNome(String ingressoNome) {
        this.ingressoNome = ingressoNome;
    }

    public String getIngressoValor() {
        return ingressoValor;
    }

    public void setIngressoValor(String ingressoValor) {
        this.ingressoValor = ingressoValor;
    }

    public String getIngressoDataFim() {
        return ingressoDataFim;
    }

    public void setIngressoDataFim(String ingressoDataFim) {
        this.ingressoDataFim = ingressoDataFim;
    }

    public String getIngressoParcelas() {
        return ingressoParcelas;
    }

    public void setIngressoParcelas(String ingressoParcelas) {
        this.ingressoParcelas = ingressoParcelas;
    }

    public String getIngressoAtivo() {
        return ingressoAtivo;
    }

    public void setIngressoAtivo(String ingressoAtivo) {
        this.ingressoAtivo = ingressoAtivo;
    }
}
