// Stand-in for the app's backend (GlobalVariables.url) and for Google's Routes API
// (directions/v2:computeRoutes), for runs under Robolectric and by hand. An HTTP server on
// 127.0.0.1 whose state lives in memory, seeded from /backend-data.json on the class path; every
// answer is computed from that state. By hand: java BackendServer [port] prints its addresses.
package com.alvavan.entregas.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Usuario { String id, usuario, clave, nombres, apellidos, rutaId, rutaNombre; }
    static class Categoria { String id, nombre; }
    static class Producto { String id, categoria, nombre, descripcion; double precio; Double promo; int stock; }
    static class Cliente {
        String id, tipoIdentificacion, identificacion, nombres, apellidos, establecimiento, correo, contacto,
                telefono, metodoPago, factura, notaAdicional = "", direccion, ciudad = "", foto = "";
        double lat, lng;
    }
    static class Linea { String producto; int cantidad; Double precio, total; }
    static class Pedido {
        String id, cliente, entregador, vendedor, estado = "0", notaAdicional = "", motivo = "", motivoDetalle = "";
        int dia; Double totalEntregado; List<Linea> items, entregados, devueltos;
        transient LocalDate fecha;
    }
    static class Data {
        Map<String, String> distribuidora; List<Usuario> usuarios; List<Categoria> categorias;
        List<Producto> productos; List<Cliente> clientes; List<Pedido> pedidos;
    }

    private final Data d;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private int uploads;

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-data.json"), UTF_8)) {
            d = GSON.fromJson(r, Data.class);
        }
        for (Pedido p : d.pedidos) {
            p.fecha = LocalDate.now().plusDays(p.dia);
            for (Linea l : p.items) {
                Producto pr = producto(l.producto);
                if (l.precio == null) l.precio = pr.promo != null ? pr.promo : pr.precio;
                if (l.total == null) l.total = r2(l.cantidad * l.precio);
            }
            p.entregados = parte(p, p.entregados != null ? p.entregados : "1".equals(p.estado) ? p.items : List.of());
            p.devueltos = parte(p, p.devueltos != null ? p.devueltos : "2".equals(p.estado) ? p.items : List.of());
            if (p.totalEntregado == null) p.totalEntregado = suma(p.entregados);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public String routesUrl() { return url() + "directions/v2:computeRoutes"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend (GlobalVariables.url): " + s.url());
        System.out.println("Routes API: " + s.routesUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            // "//pedidos/..." would parse as an authority, so the raw request text is used
            String path = x.getRequestURI().toString().split("[?#]")[0].replaceAll("/+", "/").replaceFirst("^/", "");
            if (x.getRequestMethod().equals("GET") && path.startsWith("files/")) {
                out = imagen(path.substring(6));
                if (out == null) { code = 404; out = new byte[0]; }
                else type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                byte[] body = x.getRequestBody().readAllBytes();
                Object res;
                // Only the JSON body is read here; request headers are ignored. Google's Routes
                // API rejects a request that has no API key or no X-Goog-FieldMask header, but
                // this stub answers it anyway.
                if (path.equals("directions/v2:computeRoutes"))
                    res = rutas(JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
                else {
                    Map<String, String> f = new HashMap<>();
                    Map<String, byte[]> up = new HashMap<>();
                    leerCampos(x.getRequestHeaders().getFirst("Content-Type"), body, f, up);
                    synchronized (this) { res = api(path, f, up); }
                }
                if (res == null) code = 404;
                out = res == null ? new byte[0] : GSON.toJson(res).getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            // A malformed Routes request, such as one with no origin, ends here with a 500 and an
            // error/mensaje body. Google's API instead answers 400 with an error object that holds
            // code, message and status.
            out = GSON.toJson(Map.of("error", "500", "mensaje", String.valueOf(e))).getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    /** Form-encoded (WS) or multipart (MultipartUtility) fields; files go to up. */
    static void leerCampos(String ct, byte[] body, Map<String, String> f, Map<String, byte[]> up) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct != null && ct.startsWith("multipart/") && b.find()) {
            String s = new String(body, ISO_8859_1), delim = "\r\n--" + b.group(1);
            s = "\r\n" + s;
            int pos = s.indexOf(delim);
            while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
                int h = s.indexOf("\r\n\r\n", pos + delim.length()), next = h < 0 ? -1 : s.indexOf(delim, h + 4);
                if (next < 0) break;
                String headers = s.substring(pos + delim.length(), h);
                Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
                if (n.find()) {
                    byte[] part = Arrays.copyOfRange(body, h + 4 - 2, next - 2);
                    if (headers.contains("filename=")) up.put(n.group(1), part);
                    else f.put(n.group(1), new String(part, UTF_8));
                }
                pos = next;
            }
        } else {
            for (String kv : new String(body, UTF_8).split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
    }

    // ---- backend API ----

    private Object api(String path, Map<String, String> f, Map<String, byte[]> up) throws Exception {
        String uid = f.getOrDefault("entregadorId", "");
        switch (path) {
            case "auth/entregas/login": {
                Usuario u = buscar(d.usuarios, x -> x.usuario.equalsIgnoreCase(f.getOrDefault("usuario", "").trim()));
                if (u == null) return err("2");
                if (!u.clave.equals(f.get("clave"))) return err("1");
                return m("error", "0", "id", u.id, "nombres", u.nombres, "apellidos", u.apellidos,
                        "distribuidoraNombre", d.distribuidora.get("nombre"), "distribuidoraId", d.distribuidora.get("id"));
            }
            case "dashboard/entregas/estadisticas": return estadisticas(uid);
            case "catalogo/categorias": {
                List<Object> r = new ArrayList<>();
                for (Categoria c : d.categorias)
                    r.add(m("id", c.id, "nombre", c.nombre, "imagen", url() + "files/categorias/x1/c" + c.id + ".png"));
                return r;
            }
            case "catalogo/productos":
            case "catalogo/buscarProducto": {
                String cat = f.getOrDefault("categoriaId", ""), q = f.getOrDefault("buscar", "").toLowerCase(Locale.ROOT);
                List<Object> r = new ArrayList<>();
                for (Producto p : d.productos)
                    if (path.endsWith("productos") ? (cat.equals("promos") ? p.promo != null : cat.equals(p.categoria))
                            : contiene(q, p.nombre, p.descripcion, categoria(p.categoria))) r.add(producto(p));
                return r;
            }
            case "rutas/entregas":
            case "rutas/entregas/buscarClientesRuta": {
                String q = path.endsWith("Ruta") ? f.getOrDefault("buscar", "").toLowerCase(Locale.ROOT) : "";
                List<Object> r = new ArrayList<>();
                List<Pedido> ruta = rutaHoy(uid);
                for (Pedido p : ruta) {
                    Cliente c = cliente(p.cliente);
                    if (contiene(q, c.establecimiento, c.nombres, c.apellidos, c.direccion, c.identificacion, c.contacto))
                        r.add(cliente(c, "estado", p.estado, "correo", c.correo, "metodoPago", c.metodoPago,
                                "notaAdicional", p.notaAdicional, "lat", "" + c.lat, "lng", "" + c.lng, "pedidoId", p.id,
                                "total", dinero("1".equals(p.estado) ? p.totalEntregado : suma(p.items))));
                }
                return m("numEntregas", "" + ruta.size(), "clientes", r);
            }
            case "pedidos/entregas/detallePedido":
            case "pedidos/entregas/detallePedido2": {
                Pedido p = pedido(f.get("pedidoId"));
                if (p == null) return err("1");
                Cliente c = cliente(p.cliente);
                boolean entregado = path.endsWith("2") && "1".equals(p.estado);
                return m("error", "0", "estado", p.estado, "fecha", p.fecha.toString(),
                        "total", dinero(entregado ? p.totalEntregado : suma(p.items)),
                        "totalEntregado", dinero(p.totalEntregado),
                        "notaAdicional", p.notaAdicional, "motivo", p.motivo,
                        "motivoDetalle", p.motivoDetalle, "nombreCliente", c.nombres + " " + c.apellidos,
                        "nombreVendedor", p.vendedor, "establecimiento", c.establecimiento, "contacto", c.contacto,
                        "telefono", c.telefono, "productos", lineas(p.items), "productosEntregados", lineas(p.entregados),
                        "productosDevueltos", lineas(p.devueltos));
            }
            case "pedidos/despacharPedido": {
                Pedido p = pedido(f.get("pedidoId"));
                if (p == null) return err("1");
                if ("1".equals(p.estado)) return err("2");
                List<Linea> ent = new ArrayList<>(), dev = new ArrayList<>();
                if (f.get("itemsEntregas") == null) ent = parte(p, p.items); // RutaFragment sends no lines: all delivered
                // Lines as Pedido.java builds them. A return line's "total" is the original subtotal, so a
                // return is valued at the order line's average unit price.
                else for (int k = 0; k < 2; k++)
                    for (JsonElement e : JsonParser.parseString(f.getOrDefault(k == 0 ? "itemsEntregas" : "itemsDevolucion", "[]"))
                            .getAsJsonArray()) {
                        JsonObject o = e.getAsJsonObject();
                        Linea l = linea(p, o.get("productoId").getAsString());
                        if (l == null) return err("3");
                        int q = o.get(k == 0 ? "cantidad" : "cantidadDevolucion").getAsInt();
                        double total = k == 0 ? numero(o.get("total").getAsString()) : r2(q * l.total / l.cantidad);
                        (k == 0 ? ent : dev).add(nueva(l, q, total));
                    }
                p.entregados = ent;
                p.devueltos = dev;
                p.notaAdicional = f.getOrDefault("notaAdicional", "");
                p.totalEntregado = f.containsKey("totalEntregado") ? numero(f.get("totalEntregado")) : suma(ent);
                p.estado = "1";
                p.motivo = p.motivoDetalle = "";
                return err("0");
            }
            case "pedidos/cancelarEntrega": {
                Pedido p = pedido(f.get("pedidoId"));
                if (p == null) return err("1");
                if ("1".equals(p.estado)) return err("2");
                if (!List.of("1", "2", "3").contains(f.get("motivo"))) return err("3");
                p.estado = "2";
                p.motivo = f.get("motivo");
                p.motivoDetalle = f.getOrDefault("motivoDetalle", "");
                p.entregados = new ArrayList<>();
                p.devueltos = parte(p, p.items);
                p.totalEntregado = 0.0;
                return err("0");
            }
            case "clientes/infoCliente": {
                Cliente c = cliente(f.get("clienteId"));
                if (c == null) return err("1");
                return cliente(c, "error", "0", "tipo_identificacion", c.tipoIdentificacion, "email", c.correo,
                        "nota_adicional", c.notaAdicional, "metodo_pago", c.metodoPago, "ciudad", c.ciudad,
                        "latitud", c.lat, "longitud", c.lng);
            }
            case "clientes/editarCliente": {
                Cliente c = cliente(f.get("clienteId"));
                if (c == null) return err("1");
                try {
                    double lat = Double.parseDouble(f.getOrDefault("latitud", "" + c.lat));
                    double lng = Double.parseDouble(f.getOrDefault("longitud", "" + c.lng));
                    c.lat = lat;
                    c.lng = lng;
                } catch (NumberFormatException e) { return err("2"); }
                // The multipart field names are the Cliente field names.
                for (String k : ("tipoIdentificacion identificacion nombres apellidos establecimiento correo contacto telefono"
                        + " metodoPago factura notaAdicional direccion ciudad").split(" "))
                    if (f.containsKey(k)) Cliente.class.getDeclaredField(k).set(c, f.get(k));
                guardarFoto(c, up);
                return err("0");
            }
            case "clientes/subirFotoCliente": {
                Cliente c = cliente(f.get("clienteId"));
                if (c == null) return err("1");
                return err(guardarFoto(c, up) ? "0" : "2");
            }
            default: return null;
        }
    }

    private Map<String, Object> estadisticas(String uid) {
        Map<String, Object> r = m();
        List<Pedido> hoy = rutaHoy(uid);
        Usuario u = buscar(d.usuarios, x -> x.id.equals(uid));
        if (u != null && !hoy.isEmpty())
            r.put("rutaHoy", m("id", u.rutaId, "nombre", u.rutaNombre, "numPedidos", "" + hoy.size()));
        String[] periodo = {"hoy", "semana", "mes"};
        int[] dias = {1, 7, 30}; // today, the last 7 days, the last 30 days (today included)
        for (int i = 0; i < 3; i++) {
            int[] v = new int[5]; // visited (not pending), delivered, with returns, all orders, delivered %
            for (Pedido p : d.pedidos) {
                long edad = LocalDate.now().toEpochDay() - p.fecha.toEpochDay();
                if (!p.entregador.equals(uid) || edad < 0 || edad >= dias[i]) continue;
                v[0] += "0".equals(p.estado) ? 0 : 1;
                v[1] += "1".equals(p.estado) ? 1 : 0;
                v[2] += p.devueltos.isEmpty() ? 0 : 1;
                v[3]++;
            }
            v[4] = v[3] == 0 ? 0 : v[1] * 100 / v[3];
            String[] k = {"TiendasVisitadas", "VentasEfectivizadas", "Devoluciones", "Meta", "MetaAlcanzadaPorcentaje"};
            for (int j = 0; j < 5; j++) r.put(periodo[i] + k[j], v[j]);
        }
        return r;
    }

    private boolean guardarFoto(Cliente c, Map<String, byte[]> up) {
        byte[] x1 = up.getOrDefault("imgx1", up.get("imgx2")), x2 = up.getOrDefault("imgx2", x1);
        if (x1 == null) return false;
        String n = "c" + c.id + "-" + (++uploads) + ".jpg"; // a new name per upload, so image caches see a new URL
        files.put("clientes/x1/" + n, x1);
        files.put("clientes/x2/" + n, x2);
        c.foto = "clientes/x1/" + n;
        return true;
    }

    /** Uploaded client photos, or a generated plain-colour PNG for each seed category and product. */
    private byte[] imagen(String path) throws IOException {
        if (files.containsKey(path)) return files.get(path);
        Matcher mt = Pattern.compile("(productos|categorias)/x([12])/([pc])(\\w+)\\.png").matcher(path);
        if (!mt.matches() || (mt.group(3).equals("p") ? producto(mt.group(4)) : categoria(mt.group(4))) == null) return null;
        int size = mt.group(2).equals("1") ? 64 : 256;
        BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs((mt.group(3) + mt.group(4)).hashCode()) % 360) / 360f, 0.8f, 0.9f);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    // ---- Routes API: straight legs, intermediates nearest-first when optimizeWaypointOrder ----

    private Object rutas(JsonObject q) {
        double[] origen = punto(q.get("origin")), destino = punto(q.get("destination"));
        List<double[]> mid = new ArrayList<>();
        if (q.has("intermediates")) for (JsonElement e : q.getAsJsonArray("intermediates")) mid.add(punto(e));
        boolean optimizar = q.has("optimizeWaypointOrder") // GetRoute sends it as the string "true"
                && q.get("optimizeWaypointOrder").getAsString().equalsIgnoreCase("true");
        List<Integer> orden = new ArrayList<>(), resto = new ArrayList<>();
        // Only the order of the intermediates is worked out here. Other request fields, such as
        // travelMode or routing preferences, are never read and change nothing.
        for (int i = 0; i < mid.size(); i++) (optimizar ? resto : orden).add(i);
        double[] actual = origen;
        // Intermediates are ordered greedily: from the origin, go to the nearest unvisited point
        // by straight-line distance, then repeat from there, with the destination ignored. The
        // real service orders them for the whole trip by road, so the orders can differ. For
        // example, with an origin at 0,0 and stops at 0,1 and 0,-0.5, this picks -0.5 first
        // because it is nearer.
        while (!resto.isEmpty()) {
            Integer mejor = resto.get(0);
            for (Integer i : resto) if (haversine(actual, mid.get(i)) < haversine(actual, mid.get(mejor))) mejor = i;
            resto.remove(mejor);
            orden.add(mejor);
            actual = mid.get(mejor);
        }
        List<double[]> pts = new ArrayList<>(List.of(origen));
        for (int i : orden) pts.add(mid.get(i));
        pts.add(destino);
        double metros = 0;
        StringBuilder poly = new StringBuilder();
        double[] antes = {0, 0};
        // Each leg is a straight great-circle line, so the polyline holds only the origin, the
        // waypoints and the destination. It never follows roads as the real route does, and
        // distanceMeters is the sum of these straight legs.
        for (double[] pt : pts) {
            if (pt != origen) metros += haversine(antes, pt);
            // Each point is coded as the difference from the previous one in units of 1e-5 degree,
            // starting from 0,0. For example, a first latitude of 38.5 gives 3850000, and a next
            // latitude of 38.50001 gives 1.
            codificar(poly, Math.round(pt[0] * 1e5) - Math.round(antes[0] * 1e5));
            codificar(poly, Math.round(pt[1] * 1e5) - Math.round(antes[1] * 1e5));
            antes = pt;
        }
        // The duration is the distance at a fixed 8.33 m/s, with no roads or traffic considered.
        // For example, 1000 m gives 1000 / 8.33 = 120.05, which rounds to "120s".
        Map<String, Object> ruta = m("distanceMeters", Math.round(metros), "duration", Math.round(metros / 8.33) + "s",
                "polyline", m("encodedPolyline", poly.toString()));
        if (optimizar) ruta.put("optimizedIntermediateWaypointIndex", orden);
        return m("routes", List.of(ruta));
    }

    /** One value of Google's encoded polyline format (what RutaFragment.decodePolyline reads). */
    static void codificar(StringBuilder sb, long v) {
        // This zig-zag step puts the sign in the lowest bit. For example, 1 becomes 2 and -1
        // becomes ~(-2) = 1, so small magnitudes of either sign stay small.
        v = v < 0 ? ~(v << 1) : v << 1;
        // Five bits are emitted at a time, lowest first. Every chunk except the last is marked
        // with 0x20, and 63 is added to each so the result is printable.
        while (v >= 0x20) { sb.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
        sb.append((char) (v + 63));
    }

    static double[] punto(JsonElement e) {
        JsonObject ll = e.getAsJsonObject().getAsJsonObject("location").getAsJsonObject("latLng");
        return new double[]{ll.get("latitude").getAsDouble(), ll.get("longitude").getAsDouble()};
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        // The result is the great-circle distance on a sphere of radius 6371009 m.
        return 2 * 6371009 * Math.asin(Math.sqrt(h));
    }

    // ---- helpers ----

    private List<Pedido> rutaHoy(String uid) {
        return d.pedidos.stream().filter(p -> p.entregador.equals(uid) && p.fecha.equals(LocalDate.now()))
                .collect(Collectors.toList());
    }

    private Map<String, Object> producto(Producto p) {
        return m("id", p.id, "categoria", categoria(p.categoria), "nombre", p.nombre,
                "descripcion", p.descripcion, "stock", "" + p.stock, "imagen", imagen(p),
                "precio", "$" + dinero(p.promo != null ? p.promo : p.precio), "promo", p.promo != null ? "1" : "0");
    }

    private List<Object> lineas(List<Linea> ls) {
        List<Object> r = new ArrayList<>();
        for (Linea l : ls) {
            Producto p = producto(l.producto);
            r.add(m("id", p.id, "nombre", p.nombre, "descripcion", p.descripcion, "cantidad", "" + l.cantidad,
                    "imagen", imagen(p), "precio", dinero(l.precio),
                    "total", dinero(l.total), "categoria", categoria(p.categoria)));
        }
        return r;
    }

    /** Lines of the order for the given products and quantities, priced at each order line's average unit price. */
    private List<Linea> parte(Pedido p, List<Linea> ls) {
        List<Linea> r = new ArrayList<>();
        for (Linea x : ls) {
            Linea l = linea(p, x.producto);
            r.add(nueva(l, x.cantidad, r2(x.cantidad * l.total / l.cantidad)));
        }
        return r;
    }

    static Linea nueva(Linea de, int cantidad, double total) {
        Linea l = new Linea();
        l.producto = de.producto; l.cantidad = cantidad; l.precio = de.precio; l.total = total;
        return l;
    }

    static <T> T buscar(List<T> l, Predicate<T> p) { return l.stream().filter(p).findFirst().orElse(null); }
    private Linea linea(Pedido p, String id) { return buscar(p.items, l -> l.producto.equals(id)); }
    private Producto producto(String id) { return buscar(d.productos, p -> p.id.equals(id)); }
    private Cliente cliente(String id) { return buscar(d.clientes, c -> c.id.equals(id)); }
    private Pedido pedido(String id) { return buscar(d.pedidos, p -> p.id.equals(id)); }
    private String categoria(String id) {
        Categoria c = buscar(d.categorias, x -> x.id.equals(id));
        return c == null ? null : c.nombre;
    }

    private String imagen(Producto p) { return url() + "files/productos/x1/p" + p.id + ".png"; }

    /** The fields rutas/entregas and infoCliente share, plus mas. Without a photo, foto is a URL that answers 404. */
    private Map<String, Object> cliente(Cliente c, Object... mas) {
        String foto = url() + "files/" + (c.foto.isEmpty() ? "clientes/x1/c" + c.id + ".jpg" : c.foto);
        Map<String, Object> r = m("id", c.id, "foto", foto, "identificacion", c.identificacion, "nombres", c.nombres,
                "apellidos", c.apellidos, "establecimiento", c.establecimiento, "contacto", c.contacto, "telefono", c.telefono,
                "factura", c.factura, "direccion", c.direccion);
        r.putAll(m(mas));
        return r;
    }

    static boolean contiene(String q, String... campos) {
        for (String c : campos) if (c != null && c.toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    static double suma(List<Linea> ls) { return r2(ls.stream().mapToDouble(l -> l.total).sum()); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static double numero(String s) { return Double.parseDouble(s.trim()); }
    static String dinero(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static Map<String, Object> err(String e) { return m("error", e); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
}
