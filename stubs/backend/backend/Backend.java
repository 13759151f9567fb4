/*
 * Stand-in for the app's server script (m.php), which can't be had here.
 *
 * One HTTPS server (JDK only) that does the work of m.php for real on data kept in memory:
 * seeded at start from a small text file (system property backend.seed, default
 * stubs/backend/seed.txt) and changed by the calls. Any path ending in /m.php takes the form
 * fields m (module), f (function), pbuserkey, pbuserestado, pbusercidade and the function's
 * own fields, from a form-urlencoded POST body and/or the query string. Replies are JSON
 * objects sent with "Content-Type: application/json" and no charset, each character past
 * ASCII written as a backslash-u escape (as PHP's json_encode does): the callers that re-decode
 * Volley's ISO-8859-1 text as UTF-8 and those that read it as is (LoadSocialHome) get the same
 * text. Paths under /img/ are plain placeholder PNGs; /pages/*.html, /evento/<slug> and
 * /comprar/<slug> are tiny HTML pages.
 *
 * Run: java -cp <classes> backend.Backend <keystore.p12> <password> [port]   (port 443 default)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final String BASE = System.getProperty("backend.base", "https://app-backend.example");
    static final String FLYERS = BASE + "/img/flyers/", FOTOS = BASE + "/img/fotos/";
    static final int PAGE = 10;
    static final String[] SEMANA = {"Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira", "Sexta-feira", "Sábado", "Domingo"};
    static final String[] MESES = {"Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez"};
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DMY_HM = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    // ---------------------------------------------------------------- data
    static class Estado { String id, nome; }
    static class Cidade { String id, estado, nome; double lat, lon; }
    static class User {
        String id, key, email, senha, nome, sobrenome, cidade, instagram, foto;
        LocalDateTime joined, active;
        String fullName() { return (nome + " " + sobrenome).trim(); }
        String fotoUrl() { return foto.isEmpty() ? FOTOS + "u" + id + ".png" : foto; }
    }
    static class Evento {
        String id, slug, nome, atracoes, local, endereco, cidade, horario, tel, lista, descricao;
        LocalDate date; double lat, lon; int vendidos, buscas; LocalDateTime added;
        String flyer() { return slug + ".png"; }
    }
    static class Tipo { String id, evento, nome, valor, parcelamento; int fimDias; }
    static class Guest { String id, evento, user, nome; }
    static class Comentario { String id, user, evento, texto; LocalDateTime created; }
    static class Ingresso { String id, user, tipo, nome, cpf, email, sexo, status, compra, code; }

    static final Map<String, Estado> estados = new LinkedHashMap<>();
    static final Map<String, Cidade> cidades = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Evento> eventos = new LinkedHashMap<>();
    static final Map<String, Tipo> tipos = new LinkedHashMap<>();
    static final Map<String, Guest> guests = new LinkedHashMap<>();
    static final Map<String, Comentario> comentarios = new LinkedHashMap<>();
    static final Map<String, Ingresso> ingressos = new LinkedHashMap<>();
    static final Set<String> likes = new HashSet<>();     // userId + ":" + eventId
    static final Set<String> curtidas = new HashSet<>();  // userId + ":" + personId
    static final Object LOCK = new Object();
    static final SecureRandom RANDOM = new SecureRandom();

    static LocalDate today() { return LocalDate.now(); }

    static final Map<Object, Integer> LAST_ID = new IdentityHashMap<>();

    /** Next id of a table: one more than any id it has ever held, so a deleted id is never handed out again. */
    static String nextId(Map<String, ?> m) {
        int max = LAST_ID.getOrDefault(m, 0);
        for (String k : m.keySet()) try { max = Math.max(max, Integer.parseInt(k)); } catch (NumberFormatException ignored) { }
        LAST_ID.put(m, max + 1);
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- seed
    static void seed(Path file) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        LocalDate day = today();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                String v = f[i].trim();
                f[i] = v.equals("-") ? "" : v.replace("\\n", "\n");
            }
            switch (f[0]) {
                case "estado": { Estado e = new Estado(); e.id = f[1]; e.nome = f[2]; estados.put(e.id, e); break; }
                case "cidade": {
                    Cidade c = new Cidade(); c.id = f[1]; c.estado = f[2]; c.nome = f[3];
                    c.lat = Double.parseDouble(f[4]); c.lon = Double.parseDouble(f[5]); cidades.put(c.id, c); break;
                }
                case "user": {
                    User u = new User(); u.id = f[1]; u.key = f[2]; u.email = f[3]; u.senha = f[4]; u.nome = f[5];
                    u.sobrenome = f[6]; u.cidade = f[7]; u.instagram = f[8]; u.foto = f[9].isEmpty() ? "" : FOTOS + f[9];
                    u.joined = now.minusDays(Long.parseLong(f[10])); u.active = now.minusMinutes(Long.parseLong(f[11]));
                    users.put(u.id, u); break;
                }
                case "evento": {
                    Evento e = new Evento(); e.id = f[1]; e.slug = f[2]; e.nome = f[3]; e.atracoes = f[4]; e.local = f[5];
                    e.endereco = f[6]; e.cidade = f[7]; e.date = day.plusDays(Long.parseLong(f[8])); e.horario = f[9];
                    e.lat = Double.parseDouble(f[10]); e.lon = Double.parseDouble(f[11]); e.tel = f[12]; e.lista = f[13];
                    e.vendidos = Integer.parseInt(f[14]); e.buscas = Integer.parseInt(f[15]);
                    e.added = now.minusDays(Long.parseLong(f[16])); e.descricao = f[17];
                    eventos.put(e.id, e); break;
                }
                case "tipo": {
                    Tipo t = new Tipo(); t.id = f[1]; t.evento = f[2]; t.nome = f[3]; t.valor = f[4];
                    t.fimDias = Integer.parseInt(f[5]); t.parcelamento = f[6]; tipos.put(t.id, t); break;
                }
                case "lista": { Guest g = new Guest(); g.id = f[1]; g.evento = f[2]; g.user = f[3]; g.nome = f[4]; guests.put(g.id, g); break; }
                case "comentario": {
                    Comentario c = new Comentario(); c.id = f[1]; c.user = f[2]; c.evento = f[3];
                    c.created = now.minusMinutes(Long.parseLong(f[4])); c.texto = f[5]; comentarios.put(c.id, c); break;
                }
                case "like": likes.add(f[1] + ":" + f[2]); break;
                case "curtida": curtidas.add(f[1] + ":" + f[2]); break;
                case "ingresso": {
                    Ingresso i = new Ingresso(); i.id = f[1]; i.user = f[2]; i.tipo = f[3]; i.nome = f[4]; i.cpf = f[5];
                    i.email = f[6]; i.sexo = f[7]; i.status = f[8]; i.compra = f[9]; i.code = f[10]; ingressos.put(i.id, i); break;
                }
                default: throw new IllegalArgumentException("seed: unknown record " + line);
            }
        }
    }

    // ---------------------------------------------------------------- JSON
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) { StringBuilder sb = new StringBuilder(); json(v, sb); return sb.toString(); }

    static void json(Object v, StringBuilder sb) {
        // A null value goes out as an empty string here, unlike PHP's json_encode, which writes
        // null.
        if (v == null) sb.append("\"\"");
        else if (v instanceof Map) {
            sb.append('{'); boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(','); first = false;
                str(String.valueOf(e.getKey()), sb); sb.append(':'); json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('['); boolean first = true;
            for (Object o : (Collection<?>) v) { if (!first) sb.append(','); first = false; json(o, sb); }
            sb.append(']');
        } else str(String.valueOf(v), sb); // every scalar goes out as a string: the app reads them with getString
    }

    /**
     * A forward slash is written as it is here, unlike PHP's json_encode with its default flags,
     * which writes it as \/. A JSON reader decodes both forms to the same text.
     */
    static void str(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
            }
        }
        sb.append('"');
    }

    static Map<String, Object> err(String msg) { return obj("erro", "true", "msg", msg); }
    static Map<String, Object> ok(String msg) { return obj("erro", "false", "msg", msg); }

    // ---------------------------------------------------------------- helpers
    static String p(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    static boolean yes(String v) { return v.equals("1") || v.equalsIgnoreCase("true"); }

    static User byKey(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User u : users.values()) if (u.key.equals(key)) return u;
        return null;
    }

    static User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    static String newKey() { byte[] b = new byte[16]; RANDOM.nextBytes(b); return HexFormat.of().formatHex(b); }

    static String weekday(LocalDate d) { return SEMANA[d.getDayOfWeek().getValue() - 1]; }

    static String dataLonga(Evento e) { return weekday(e.date) + ", " + e.date.format(DMY) + " às " + e.horario; }

    static Comparator<Evento> BY_DATE = Comparator.comparing((Evento e) -> e.date).thenComparing(e -> e.horario).thenComparing(e -> Integer.parseInt(e.id));

    /** Upcoming events of the caller's state (pbuserestado) and city (pbusercidade), when those name known ids. */
    static List<Evento> regionEvents(Map<String, String> p) {
        String est = p(p, "pbuserestado"), cid = p(p, "pbusercidade");
        boolean byState = estados.containsKey(est);
        Cidade c = cidades.get(cid);
        boolean byCity = c != null && (!byState || c.estado.equals(est));
        LocalDate t = today();
        return eventos.values().stream()
                .filter(e -> !e.date.isBefore(t))
                .filter(e -> !byState || cidades.get(e.cidade).estado.equals(est))
                .filter(e -> !byCity || e.cidade.equals(cid))
                .sorted(BY_DATE).collect(Collectors.toList());
    }

    static Map<String, Object> flyerRow(Evento e) { return obj("id", e.id, "im", FLYERS + e.flyer()); }

    static Map<String, Object> showRow(Evento e) {
        return obj("id", e.id, "nome", e.nome, "data", e.date.format(DMY), "horario", e.horario, "atracoes", e.atracoes,
                "local", e.local, "imagem", e.flyer(), "dia", String.valueOf(e.date.getDayOfMonth()),
                "mes", MESES[e.date.getMonthValue() - 1], "semana", weekday(e.date));
    }

    static List<Object> rows(Collection<Evento> list, java.util.function.Function<Evento, Map<String, Object>> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    static Evento findEvent(Map<String, String> p) {
        Evento e = eventos.get(p(p, "eid"));
        if (e != null) return e;
        String url = p(p, "url");
        if (url.isEmpty()) return null;
        String path = url;
        try { if (url.contains("://")) path = URI.create(url).getPath(); } catch (Exception ignored) { }
        path = path.replaceAll("/+$", "");
        for (Evento ev : eventos.values())
            if (path.equals("/evento/" + ev.slug) || path.endsWith("/" + ev.slug) || path.equals(ev.slug)) return ev;
        return null;
    }

    static List<Map<String, Object>> participantes(Evento e, User me) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (e == null || me == null) return l;
        for (Guest g : guests.values())
            if (g.evento.equals(e.id) && g.user.equals(me.id)) l.add(obj("id", g.id, "nome", g.nome));
        return l;
    }

    static boolean liked(User me, Evento e) { return me != null && likes.contains(me.id + ":" + e.id); }

    static Map<String, Object> personRow(User u, User me) {
        return obj("id", u.id, "im", u.fotoUrl(), "nm", u.fullName(), "at", u.instagram,
                "lk", me != null && curtidas.contains(me.id + ":" + u.id) ? "1" : "0");
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static double num(String s) { try { return Double.parseDouble(s.replace(',', '.')); } catch (Exception e) { return 0; } }

    // ---------------------------------------------------------------- the functions of m.php
    static Object dispatch(Map<String, String> p) {
        User me = byKey(p.get("pbuserkey"));
        if (me != null) me.active = LocalDateTime.now();
        String mf = p(p, "m") + "/" + p(p, "f");
        switch (mf) {
            case "login/makeLogin": return makeLogin(p);
            case "login/cadastrarUsuario": return cadastrarUsuario(p);
            case "login/rememberPassword": return rememberPassword(p);
            case "estados/listarEstados":
                return obj("estado", estados.values().stream().sorted(Comparator.comparing((Estado e) -> e.nome))
                        .map(e -> obj("id", e.id, "nome", e.nome)).collect(Collectors.toList()));
            case "estados/listarCidades": {
                String est = p(p, "estado");
                return obj("cidade", cidades.values().stream().filter(c -> c.estado.equals(est))
                        .sorted(Comparator.comparing((Cidade c) -> c.nome)).map(c -> obj("id", c.id, "nome", c.nome)).collect(Collectors.toList()));
            }
            case "shows/listarMain": return listarMain(p);
            case "show/getShow": return getShow(p, me);
            case "show/likeShow": case "show/unlikeShow": {
                Evento e = eventos.get(p(p, "eid"));
                if (me == null) return err("Faça login para curtir eventos.");
                if (e == null) return err("Evento não encontrado.");
                if (mf.endsWith("/likeShow")) likes.add(me.id + ":" + e.id); else likes.remove(me.id + ":" + e.id);
                return obj("erro", "false", "msg", "ok", "like", liked(me, e) ? "1" : "0");
            }
            case "show/getIngressosShow": {
                Evento e = eventos.get(p(p, "eid"));
                List<Object> l = new ArrayList<>();
                if (e != null) for (Tipo t : tipos.values()) {
                    LocalDate fim = e.date.minusDays(t.fimDias);
                    if (t.evento.equals(e.id) && !fim.isBefore(today()))
                        l.add(obj("id", t.id, "nome", t.nome, "valor", t.valor, "data_fim", fim.format(DMY), "parcelamento", t.parcelamento));
                }
                return obj("ingressos", l);
            }
            case "show/listaNomes": case "show/listaInserirNome": case "show/listaExcluirNome": return lista(mf, p, me);
            case "shows/listarShowsLike": {
                List<Evento> l = me == null ? List.of() : eventos.values().stream().filter(e -> liked(me, e))
                        .filter(e -> !e.date.isBefore(today())).sorted(BY_DATE).collect(Collectors.toList());
                return obj("url_base", FLYERS, "show", rows(l, Backend::showRow));
            }
            case "agenda/listarOpcoesData": return opcoesData(p);
            case "agenda/listarEventosAgenda": return obj("url_base", FLYERS, "show", rows(agenda(p, p(p, "opt")), Backend::showRow));
            case "ingressos/listarIngressosUser": return listarIngressos(me);
            case "ingresso/getIngressoEditar": {
                Ingresso i = ingressos.get(p(p, "ingressoId"));
                if (i == null || me == null || !i.user.equals(me.id)) return err("Ingresso não encontrado.");
                return obj("erro", "false", "id", i.id, "nome", i.nome, "cpf", i.cpf, "email", i.email, "sexo", i.sexo);
            }
            case "ingresso/editarParticipante": return editarParticipante(p, me);
            case "perfil/getPerfil":
                return obj("uid", me == null ? "" : me.id, "foto", me == null ? "" : me.foto, "nome", me == null ? "" : me.fullName(),
                        "email", me == null ? "" : me.email, "novoevento", BASE + "/pages/novoevento.html",
                        "politica", BASE + "/pages/politica.html", "termos", BASE + "/pages/termos.html");
            case "perfil/updateImgUrl": {
                String url = p(p, "url");
                if (me == null) return err("Usuário não identificado.");
                if (url.isEmpty()) return err("Informe a URL da imagem.");
                me.foto = url;
                return obj("erro", "false", "msg", "Foto atualizada.", "foto", me.foto);
            }
            case "social/listarComentarios": return listarComentarios(p, me);
            case "social/inserirComentario": {
                String texto = p(p, "comm"), eid = p(p, "eid");
                if (me == null) return err("Faça login para comentar.");
                if (texto.isEmpty()) return err("Escreva um comentário.");
                if (!eid.isEmpty() && !eventos.containsKey(eid)) return err("Evento não encontrado.");
                Comentario c = new Comentario(); c.id = nextId(comentarios); c.user = me.id; c.evento = eid;
                c.texto = texto; c.created = LocalDateTime.now(); comentarios.put(c.id, c);
                return obj("erro", "false", "msg", "Comentário publicado.", "id", c.id);
            }
            case "social/excluirComentario": {
                Comentario c = comentarios.get(p(p, "cid"));
                if (c == null) return err("Comentário não encontrado.");
                if (me == null || !c.user.equals(me.id)) return err("Você só pode excluir os seus comentários.");
                comentarios.remove(c.id);
                return ok("Comentário excluído.");
            }
            case "socialHome/listarMain": return socialHome(p, me);
            case "socialAcoes/marcarCurtida": case "socialAcoes/removerCurtida": {
                User u = users.get(p(p, "pid"));
                if (me == null) return err("Faça login para curtir perfis.");
                if (u == null || u == me) return err("Perfil não encontrado.");
                if (mf.endsWith("marcarCurtida")) curtidas.add(me.id + ":" + u.id); else curtidas.remove(me.id + ":" + u.id);
                return obj("erro", "false", "msg", "ok", "lk", curtidas.contains(me.id + ":" + u.id) ? "1" : "0");
            }
            default: return err("Função desconhecida: " + mf);
        }
    }

    static Object makeLogin(Map<String, String> p) {
        String l = p(p, "l"), s = p.getOrDefault("s", "");
        User u = byEmail(l);
        if (yes(p(p, "facebook")) && !l.isEmpty()) { // Facebook sign-in: the e-mail is vouched for; create the account if new
            if (u == null) {
                u = new User(); u.id = nextId(users); u.key = newKey(); u.email = l; u.senha = newKey();
                String[] n = (p(p, "nome").isEmpty() ? l.replaceAll("@.*", "") : p(p, "nome")).split(" ", 2);
                u.nome = n[0]; u.sobrenome = n.length > 1 ? n[1] : ""; u.cidade = ""; u.instagram = ""; u.foto = "";
                u.joined = u.active = LocalDateTime.now(); users.put(u.id, u);
            }
        } else if (u == null || !u.senha.equals(s)) {
            return obj("key", "", "name", "", "mail", "", "msg", "Login ou senha inválidos para", "erro", "true");
        }
        u.active = LocalDateTime.now();
        return obj("key", u.key, "name", u.fullName(), "mail", u.email, "msg", "Login efetuado com sucesso.", "erro", "false");
    }

    static Object cadastrarUsuario(Map<String, String> p) {
        String nome = p(p, "nome"), sobrenome = p(p, "sobrenome"), email = p(p, "email"), emailConf = p(p, "email_conf");
        String senha = p.getOrDefault("senha", ""), senhaConf = p.getOrDefault("senha_conf", "");
        if (nome.isEmpty() || sobrenome.isEmpty() || email.isEmpty() || emailConf.isEmpty() || senha.isEmpty() || senhaConf.isEmpty())
            return err("Preencha todos os campos.");
        if (!email.contains("@")) return err("E-mail inválido:");
        if (!email.equalsIgnoreCase(emailConf)) return err("A confirmação do e-mail não confere com o e-mail");
        if (!senha.equals(senhaConf)) return err("A confirmação da senha não confere. E-mail:");
        if (byEmail(email) != null) return err("Já existe um cadastro com o e-mail");
        User u = new User(); u.id = nextId(users); u.key = newKey(); u.email = email; u.senha = senha; u.nome = nome;
        u.sobrenome = sobrenome; u.cidade = ""; u.instagram = ""; u.foto = ""; u.joined = u.active = LocalDateTime.now();
        users.put(u.id, u);
        return obj("msg", "Cadastro realizado com sucesso.", "erro", "false", "userkey", u.key, "username", u.fullName(), "usermail", u.email);
    }

    static Object rememberPassword(Map<String, String> p) {
        String l = p(p, "l");
        User u = l.isEmpty() ? null : byEmail(l);
        if (u == null) return err("Login não encontrado: " + l);
        return ok("Enviamos para " + u.email + " um e-mail com as instruções para recuperar a sua senha.");
    }

    static Object listarMain(Map<String, String> p) {
        List<Evento> all = regionEvents(p);
        LocalDate t = today(), endWeek = t.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)), endNextWeek = endWeek.plusWeeks(1);
        LocalDate endMonth = t.with(TemporalAdjusters.lastDayOfMonth()), endNextMonth = t.plusMonths(1).with(TemporalAdjusters.lastDayOfMonth());
        Map<String, List<Evento>> g = new LinkedHashMap<>();
        for (String k : List.of("hoje", "amanha", "esta_semana", "prox_semana", "este_mes", "prox_mes", "outros_eventos")) g.put(k, new ArrayList<>());
        for (Evento e : all) {
            LocalDate d = e.date;
            String k = d.equals(t) ? "hoje" : d.equals(t.plusDays(1)) ? "amanha" : !d.isAfter(endWeek) ? "esta_semana"
                    : !d.isAfter(endNextWeek) ? "prox_semana" : !d.isAfter(endMonth) ? "este_mes" : !d.isAfter(endNextMonth) ? "prox_mes" : "outros_eventos";
            g.get(k).add(e);
        }
        List<Evento> vendidos = all.stream().filter(e -> e.vendidos > 0).sorted(Comparator.comparingInt((Evento e) -> -e.vendidos)).limit(8).collect(Collectors.toList());
        List<Evento> procurados = all.stream().filter(e -> e.buscas > 0).sorted(Comparator.comparingInt((Evento e) -> -e.buscas)).limit(8).collect(Collectors.toList());
        List<Evento> novos = all.stream().sorted(Comparator.comparing((Evento e) -> e.added).reversed()).limit(5).collect(Collectors.toList());
        Map<String, Object> r = obj("url_base", FLYERS, "img_final", ".png", "vendidos", rows(vendidos, Backend::flyerRow),
                "procurados", rows(procurados, Backend::flyerRow), "hoje", rows(g.get("hoje"), Backend::flyerRow),
                "amanha", rows(g.get("amanha"), Backend::flyerRow), "novos", rows(novos, Backend::flyerRow));
        for (String k : List.of("esta_semana", "prox_semana", "este_mes", "prox_mes", "outros_eventos")) r.put(k, rows(g.get(k), Backend::flyerRow));
        return r;
    }

    static Object getShow(Map<String, String> p, User me) {
        Evento e = findEvent(p);
        if (e == null) return err("Evento não encontrado.");
        e.buscas++; // each view counts for "procurados"
        List<Object> cs = comentarios.values().stream().filter(c -> e.id.equals(c.evento))
                .sorted(Comparator.comparing((Comentario c) -> c.created).reversed()).limit(PAGE).map(c -> {
                    User u = users.get(c.user);
                    return obj("id", c.id, "ft", u == null ? "" : u.fotoUrl(), "nm", u == null ? "" : u.fullName(), "tx", c.texto, "dt", c.created.format(DMY_HM));
                }).collect(Collectors.toList());
        Cidade c = cidades.get(e.cidade);
        return obj("id", e.id, "nome", e.nome, "image", FLYERS + e.flyer(), "atracoes", e.atracoes, "local", e.local,
                "data", dataLonga(e), "descricao", e.descricao,
                "endereco", e.endereco + (c == null ? "" : " - " + c.nome),
                "like", liked(me, e) ? "1" : "0", "url_comprar", BASE + "/comprar/" + e.slug,
                "latitude", String.valueOf(e.lat), "longitude", String.valueOf(e.lon), "lista", e.lista, "tel", e.tel,
                "url", BASE + "/evento/" + e.slug, "comentarios", cs, "url_base_foto", "");
    }

    static Object lista(String mf, Map<String, String> p, User me) {
        Evento e = eventos.get(p(p, "eid"));
        String problem = null;
        if (e == null) problem = "Evento não encontrado.";
        else if (me == null) problem = "Faça login para usar a lista.";
        else if (mf.endsWith("listaInserirNome")) {
            String nome = p(p, "nome");
            if (!"1".equals(e.lista)) problem = "Este evento não tem lista.";
            else if (nome.isEmpty()) problem = "Informe um nome.";
            else { Guest g = new Guest(); g.id = nextId(guests); g.evento = e.id; g.user = me.id; g.nome = nome; guests.put(g.id, g); }
        } else if (mf.endsWith("listaExcluirNome")) {
            Guest g = guests.get(p(p, "slid"));
            if (g == null || !g.evento.equals(e.id) || !g.user.equals(me.id)) problem = "Nome não encontrado na sua lista.";
            else guests.remove(g.id);
        }
        Map<String, Object> r = problem == null ? ok("ok") : err(problem);
        r.put("participante", participantes(e, me));
        return r;
    }

    static Object opcoesData(Map<String, String> p) {
        List<Object> l = new ArrayList<>();
        String[][] periods = {{"hoje", "Hoje"}, {"amanha", "Amanhã"}, {"esta_semana", "Esta semana"}, {"prox_semana", "Próxima semana"},
                {"este_mes", "Este mês"}, {"prox_mes", "Próximo mês"}};
        for (String[] o : periods) l.add(obj("opcao", o[0], "nome", o[1], "data", "false"));
        regionEvents(p).stream().map(e -> e.date).distinct().forEach(d ->
                l.add(obj("opcao", d.toString(), "nome", weekday(d) + ", " + d.format(DateTimeFormatter.ofPattern("dd/MM")), "data", "true")));
        return obj("opcoes", l);
    }

    /** Agenda periods are inclusive ranges: this week = today..Sunday, this month = today..month end. No option = all upcoming. */
    static List<Evento> agenda(Map<String, String> p, String opt) {
        LocalDate t = today(), sunday = t.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        Predicate<LocalDate> f;
        switch (opt) {
            case "": case "todos": f = d -> true; break;
            case "hoje": f = d -> d.equals(t); break;
            case "amanha": f = d -> d.equals(t.plusDays(1)); break;
            case "esta_semana": f = d -> !d.isAfter(sunday); break;
            case "prox_semana": f = d -> d.isAfter(sunday) && !d.isAfter(sunday.plusWeeks(1)); break;
            case "este_mes": f = d -> d.getMonth() == t.getMonth() && d.getYear() == t.getYear(); break;
            case "prox_mes": { LocalDate n = t.plusMonths(1); f = d -> d.getMonth() == n.getMonth() && d.getYear() == n.getYear(); break; }
            default:
                LocalDate day;
                try { day = LocalDate.parse(opt); } catch (Exception ex) { return List.of(); }
                f = d -> d.equals(day);
        }
        return regionEvents(p).stream().filter(e -> f.test(e.date)).collect(Collectors.toList());
    }

    static Object listarIngressos(User me) {
        List<Object> l = new ArrayList<>();
        if (me != null) ingressos.values().stream().filter(i -> i.user.equals(me.id))
                .sorted(Comparator.comparing((Ingresso i) -> eventos.get(tipos.get(i.tipo).evento), BY_DATE)).forEach(i -> {
                    Tipo t = tipos.get(i.tipo); Evento e = eventos.get(t.evento);
                    l.add(obj("id", i.id, "imagem", e.flyer(), "comprador", i.nome, "cpf", i.cpf, "ingresso", t.nome + " - " + t.valor,
                            "nome", e.nome, "atracoes", e.atracoes, "local", e.local, "data", dataLonga(e), "status", i.status,
                            "compra", i.compra, "code", i.code, "qrcode", BASE + "/img/qrcode/" + i.code + ".png", "barcode", i.code));
                });
        return obj("url_base", FLYERS, "ingresso", l);
    }

    static Object editarParticipante(Map<String, String> p, User me) {
        Ingresso i = ingressos.get(p(p, "id"));
        if (i == null || me == null || !i.user.equals(me.id)) return err("Ingresso não encontrado.");
        String nome = p(p, "nome"), cpf = p(p, "cpf"), email = p(p, "email"), sexo = p(p, "sexo");
        String digits = cpf.replace(".", "").replace("-", "");
        if (nome.isEmpty()) return err("Informe o nome do participante.");
        if (!digits.matches("\\d{11}")) return err("CPF inválido: informe os 11 dígitos.");
        if (!email.contains("@")) return err("E-mail inválido.");
        i.nome = nome; i.cpf = cpf; i.email = email; i.sexo = sexo.equals("f") || sexo.equals("m") ? sexo : "";
        return ok("Participante salvo.");
    }

    static Object listarComentarios(Map<String, String> p, User me) {
        String eid = p(p, "eid");
        int pos = (int) Math.max(0, num(p(p, "pos")));
        List<Object> l = comentarios.values().stream().filter(c -> eid.isEmpty() || eid.equals(c.evento))
                .sorted(Comparator.comparing((Comentario c) -> c.created).reversed().thenComparing(c -> -Integer.parseInt(c.id)))
                .skip((long) pos * PAGE).limit(PAGE).map(c -> {
                    User u = users.get(c.user); Evento e = eventos.get(c.evento);
                    return obj("id", c.id, "ft", u == null ? "" : u.fotoUrl(), "nm", u == null ? "" : u.fullName(), "tx", c.texto,
                            "sb", e == null ? "" : e.nome, "ei", e == null ? "" : e.id, "dt", c.created.format(DMY_HM),
                            "ig", e == null ? "" : e.flyer(), "ex", me != null && me.id.equals(c.user) ? "t" : "f", "si", e == null ? "t" : "f");
                }).collect(Collectors.toList());
        return obj("url_base_foto", "", "url_base_flyer", FLYERS, "comentarios", l);
    }

    static Object socialHome(Map<String, String> p, User me) {
        LocalDateTime now = LocalDateTime.now();
        List<User> others = users.values().stream().filter(u -> u != me).collect(Collectors.toList());
        List<User> novos = others.stream().filter(u -> u.joined.isAfter(now.minusDays(30)))
                .sorted(Comparator.comparing((User u) -> u.joined).reversed()).limit(10).collect(Collectors.toList());
        List<User> online = others.stream().filter(u -> u.active.isAfter(now.minusMinutes(15)))
                .sorted(Comparator.comparing((User u) -> u.active).reversed()).collect(Collectors.toList());
        double lat = num(p(p, "lat")), lon = num(p(p, "lon"));
        List<User> perto;
        if (lat != 0 || lon != 0) {
            perto = others.stream().filter(u -> cidades.containsKey(u.cidade))
                    .filter(u -> km(lat, lon, cidades.get(u.cidade).lat, cidades.get(u.cidade).lon) <= 50)
                    .sorted(Comparator.comparingDouble((User u) -> km(lat, lon, cidades.get(u.cidade).lat, cidades.get(u.cidade).lon)))
                    .collect(Collectors.toList());
        } else {
            String city = me != null && cidades.containsKey(me.cidade) ? me.cidade : p(p, "pbusercidade");
            perto = others.stream().filter(u -> cidades.containsKey(city) && u.cidade.equals(city)).collect(Collectors.toList());
        }
        List<User> outros = others.stream().filter(u -> !novos.contains(u) && !online.contains(u) && !perto.contains(u)).collect(Collectors.toList());
        List<Object> recentes = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        comentarios.values().stream().sorted(Comparator.comparing((Comentario c) -> c.created).reversed()).forEach(c -> {
            User u = users.get(c.user);
            if (u != null && u != me && seen.add(u.id) && recentes.size() < 10) recentes.add(personRow(u, me));
        });
        java.util.function.Function<List<User>, List<Object>> rowsOf = l -> l.stream().map(u -> (Object) personRow(u, me)).collect(Collectors.toList());
        return obj("url_base", FOTOS, "img_final", ".png", "novos", rowsOf.apply(novos), "outros", rowsOf.apply(outros),
                "porperto", rowsOf.apply(perto), "online", rowsOf.apply(online), "comentarios", recentes);
    }

    // ---------------------------------------------------------------- HTTP
    static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> m = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), m);
        try (InputStream in = ex.getRequestBody()) { parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), m); }
        return m;
    }

    static void parseForm(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try { m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)); }
            catch (IllegalArgumentException bad) { m.put(k, v); }
        }
    }

    static final Map<String, byte[]> PNG_CACHE = new ConcurrentHashMap<>();

    static byte[] png(String name) {
        return PNG_CACHE.computeIfAbsent(name, n -> {
            try {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor((Math.floorMod(n.hashCode(), 360)) / 360f, 0.6f, 0.85f));
                g.fillRect(0, 0, 64, 64);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String page(String path) {
        switch (path) {
            case "/pages/novoevento.html": return html("Cadastrar Evento", "<p>Envie os dados do seu evento para eventos@app-backend.example.</p>");
            case "/pages/politica.html": return html("Política de Privacidade", "<p>Seus dados são usados apenas para o funcionamento do app.</p>");
            case "/pages/termos.html": return html("Termos de Uso", "<p>Ao usar o app você aceita estes termos.</p>");
        }
        String slug = path.replaceAll("^/(evento|comprar)/", "").replaceAll("/+$", "");
        synchronized (LOCK) {
            for (Evento e : eventos.values()) if (e.slug.equals(slug)) {
                if (path.startsWith("/comprar/")) {
                    StringBuilder sb = new StringBuilder("<ul>");
                    for (Tipo t : tipos.values()) if (t.evento.equals(e.id)) sb.append("<li>").append(esc(t.nome + " - " + t.valor)).append("</li>");
                    return html("Comprar: " + e.nome, sb.append("</ul>").toString());
                }
                return html(e.nome, "<p>" + esc(dataLonga(e) + " - " + e.local) + "</p><p>" + esc(e.descricao) + "</p>");
            }
        }
        return null;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/m.php")) {
                Map<String, String> p = params(ex);
                String body;
                synchronized (LOCK) { body = json(dispatch(p)); }
                send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.length() > 5) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/pages/") || path.startsWith("/evento/") || path.startsWith("/comprar/")) {
                String h = page(path);
                if (h == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "application/json", json(err("Erro interno.")).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java -cp <classes> backend.Backend <keystore.p12> <password> [port]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        seed(Path.of(System.getProperty("backend.seed", "stubs/backend/seed.txt")));
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        char[] pass = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("backend up");
        System.out.flush();
    }
}
