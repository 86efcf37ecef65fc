package com.alvavan.entregas;

public final class R {
    private R() {}

    public static final class anim {
        public static final int fade_in = 0x7f13001c;
        public static final int fade_out = 0x7f13001d;

        private anim() {}
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int colorDivider = 0x7f05002f;
        public static final int dark = 0x7f05003b;
        public static final int dark2 = 0x7f05003c;
        public static final int dark3 = 0x7f05003d;
        public static final int eliminar_red = 0x7f05006a;
        public static final int estado_green = 0x7f05006d;
        public static final int estado_orange = 0x7f05006e;
        public static final int estado_orange2 = 0x7f05006f;
        public static final int estado_red = 0x7f050070;
        public static final int estado_yellow = 0x7f050071;
        public static final int gray = 0x7f050074;
        public static final int gray2 = 0x7f050075;
        public static final int gray3 = 0x7f050076;
        public static final int gray4 = 0x7f050077;
        public static final int gray_light = 0x7f050078;
        public static final int gray_transparent = 0x7f050079;
        public static final int green = 0x7f05007a;
        public static final int ic_launcher_background = 0x7f05007d;
        public static final int item_color = 0x7f05007e;
        public static final int primary = 0x7f0500d7;
        public static final int primary_light = 0x7f0500da;
        public static final int primary_transparent = 0x7f0500e1;
        public static final int purple_200 = 0x7f0500e2;
        public static final int purple_500 = 0x7f0500e3;
        public static final int purple_700 = 0x7f0500e4;
        public static final int red2 = 0x7f0500e6;
        public static final int secondary = 0x7f0500e9;
        public static final int teal_200 = 0x7f0500f4;
        public static final int teal_700 = 0x7f0500f5;
        public static final int transparent = 0x7f0500fa;
        public static final int white = 0x7f050114;
        public static final int white2 = 0x7f050115;

        private color() {}
    }

    public static final class drawable {
        public static final int add = 0x7f070055;
        public static final int add_circle = 0x7f070056;
        public static final int arrow_left = 0x7f070059;
        public static final int arrow_right = 0x7f07005a;
        public static final int bg_factura = 0x7f07005d;
        public static final int bg_iso_entregas = 0x7f07005e;
        public static final int bg_nav_drawer = 0x7f07005f;
        public static final int box = 0x7f070060;
        public static final int box2 = 0x7f070061;
        public static final int cart = 0x7f07006a;
        public static final int category = 0x7f07006b;
        public static final int chart = 0x7f07006c;
        public static final int chart2 = 0x7f07006d;
        public static final int check = 0x7f07006e;
        public static final int check_box = 0x7f07006f;
        public static final int check_box_fill = 0x7f070070;
        public static final int check_circle = 0x7f070071;
        public static final int check_circle2 = 0x7f070072;
        public static final int check_circle3 = 0x7f070073;
        public static final int checkbox_selector = 0x7f070074;
        public static final int checklist = 0x7f070075;
        public static final int close = 0x7f070076;
        public static final int close_circle = 0x7f070077;
        public static final int close_circle2 = 0x7f070078;
        public static final int close_circle3 = 0x7f070079;
        public static final int cursor_color = 0x7f07008d;
        public static final int danger_triangle = 0x7f07008e;
        public static final int danger_triangle2 = 0x7f07008f;
        public static final int dark_background = 0x7f070090;
        public static final int dark_background2 = 0x7f070091;
        public static final int document = 0x7f070097;
        public static final int dollar = 0x7f070098;
        public static final int dollar2 = 0x7f070099;
        public static final int edit = 0x7f07009a;
        public static final int email = 0x7f07009b;
        public static final int error_placeholder = 0x7f07009c;
        public static final int eye = 0x7f07009d;
        public static final int eye2 = 0x7f07009e;
        public static final int eye_closed = 0x7f07009f;
        public static final int factura = 0x7f0700a0;
        public static final int filter = 0x7f0700a1;
        public static final int flag = 0x7f0700a2;
        public static final int gallery = 0x7f0700a3;
        public static final int gallery2 = 0x7f0700a4;
        public static final int home = 0x7f0700a7;
        public static final int ic_launcher_background = 0x7f0700aa;
        public static final int ic_launcher_foreground = 0x7f0700ab;
        public static final int icon_add_store = 0x7f0700b2;
        public static final int icon_promos = 0x7f0700b3;
        public static final int info = 0x7f0700b4;
        public static final int iso_alvavan_in_dark = 0x7f0700b5;
        public static final int iso_alvavan_in_primary = 0x7f0700b6;
        public static final int iso_alvavan_in_white = 0x7f0700b7;
        public static final int isologo_disnav = 0x7f0700b8;
        public static final int isologo_vertical_in_dark = 0x7f0700b9;
        public static final int lock = 0x7f0700ba;
        public static final int logo_dark = 0x7f0700bb;
        public static final int logo_white = 0x7f0700bc;
        public static final int logout = 0x7f0700bd;
        public static final int map_pin_truck = 0x7f0700be;
        public static final int map_pin_user = 0x7f0700bf;
        public static final int map_point = 0x7f0700c0;
        public static final int menu = 0x7f0700cb;
        public static final int menu_back = 0x7f0700cc;
        public static final int menu_back_state = 0x7f0700cd;
        public static final int menu_item_padding = 0x7f0700ce;
        public static final int minus = 0x7f0700cf;
        public static final int pass_selector = 0x7f0700e7;
        public static final int pedido = 0x7f0700e8;
        public static final int phone = 0x7f0700e9;
        public static final int pin_store = 0x7f0700ea;
        public static final int pin_store_check = 0x7f0700eb;
        public static final int profile = 0x7f0700ec;
        public static final int progressbar_states = 0x7f0700ed;
        public static final int promo = 0x7f0700ee;
        public static final int radio_button_checked = 0x7f0700ef;
        public static final int radio_button_unchecked = 0x7f0700f0;
        public static final int radiobutton_selector = 0x7f0700f1;
        public static final int refresh = 0x7f0700f2;
        public static final int routing = 0x7f0700f3;
        public static final int routing2 = 0x7f0700f4;
        public static final int search = 0x7f0700f5;
        public static final int search_close = 0x7f0700f6;
        public static final int selector_btn_primary = 0x7f0700f7;
        public static final int selector_shape_dark3 = 0x7f0700f8;
        public static final int selector_shape_gradient2 = 0x7f0700f9;
        public static final int selector_shape_gray_light = 0x7f0700fa;
        public static final int selector_shape_white = 0x7f0700fb;
        public static final int shape_45dp = 0x7f0700fc;
        public static final int shape_bottom_bar = 0x7f0700fd;
        public static final int shape_cantidad = 0x7f0700fe;
        public static final int shape_dark = 0x7f0700ff;
        public static final int shape_dark3 = 0x7f070100;
        public static final int shape_dark3_onclick = 0x7f070101;
        public static final int shape_edittext = 0x7f070102;
        public static final int shape_gradient = 0x7f070103;
        public static final int shape_gradient2 = 0x7f070104;
        public static final int shape_gradient2_onclick = 0x7f070105;
        public static final int shape_gradient_rectangle = 0x7f070106;
        public static final int shape_gray = 0x7f070107;
        public static final int shape_gray_light = 0x7f070108;
        public static final int shape_gray_linear_dark = 0x7f070109;
        public static final int shape_light_linear = 0x7f07010a;
        public static final int shape_linear_gray = 0x7f07010b;
        public static final int shape_primary = 0x7f07010c;
        public static final int shape_primary_light = 0x7f07010d;
        public static final int shape_primary_onclick = 0x7f07010e;
        public static final int shape_white = 0x7f07010f;
        public static final int shape_white2 = 0x7f070110;
        public static final int shape_white2_onclick = 0x7f070111;
        public static final int spinner_factura = 0x7f070112;
        public static final int spinner_metodo_pago = 0x7f070113;
        public static final int store = 0x7f070114;
        public static final int store2 = 0x7f070115;
        public static final int toolbar_dark = 0x7f070117;
        public static final int trash = 0x7f07011a;
        public static final int user = 0x7f07012e;
        public static final int user2 = 0x7f07012f;
        public static final int user_id = 0x7f070130;
        public static final int user_pin = 0x7f070131;
        public static final int user_speak = 0x7f070132;

        private drawable() {}
    }

    public static final class font {
        public static final int satoshi_black = 0x7f080000;
        public static final int satoshi_blackitalic = 0x7f080001;
        public static final int satoshi_bold = 0x7f080002;
        public static final int satoshi_bolditalic = 0x7f080003;
        public static final int satoshi_italic = 0x7f080004;
        public static final int satoshi_light = 0x7f080005;
        public static final int satoshi_lightitalic = 0x7f080006;
        public static final int satoshi_medium = 0x7f080007;
        public static final int satoshi_mediumitalic = 0x7f080008;
        public static final int satoshi_regular = 0x7f080009;

        private font() {}
    }

    public static final class id {
        public static final int btn_aceptar_alertdialog = 0x7f090067;
        public static final int btn_add_devolucion = 0x7f090068;
        public static final int btn_back_pedido = 0x7f090069;
        public static final int btn_despachar_pedido = 0x7f09006a;
        public static final int btn_guardar_cambios_editar_cliente = 0x7f09006b;
        public static final int btn_iniciar_sesion = 0x7f09006c;
        public static final int btn_minus_devolucion = 0x7f09006d;
        public static final int cardView = 0x7f090072;
        public static final int cardView2 = 0x7f090073;
        public static final int cardView3 = 0x7f090074;
        public static final int cardView4 = 0x7f090075;
        public static final int catalogo_item = 0x7f090077;
        public static final int cerrar_sesion_item = 0x7f09007b;
        public static final int checkbox_producto_pedido = 0x7f09007f;
        public static final int cl_disabled_cantidad_pedido = 0x7f090088;
        public static final int cl_estadisticas = 0x7f090089;
        public static final int cl_home = 0x7f09008a;
        public static final int close_alert_devolucion = 0x7f09008f;
        public static final int close_alert_dp = 0x7f090090;
        public static final int close_alert_editar_cliente = 0x7f090091;
        public static final int close_alert_entrega_no_efectiva = 0x7f090092;
        public static final int close_alert_pedido = 0x7f090093;
        public static final int close_alertdialog = 0x7f090094;
        public static final int close_alertdialog_detalles_tienda = 0x7f090095;
        public static final int close_alertdialog_foto = 0x7f090096;
        public static final int container_home = 0x7f09009c;
        public static final int cv_map_ruta = 0x7f0900aa;
        public static final int cv_producto_catalogo = 0x7f0900ab;
        public static final int cv_producto_pedido = 0x7f0900ac;
        public static final int cv_ruta_item = 0x7f0900ad;
        public static final int divider = 0x7f0900c3;
        public static final int divider_productos_catalogo = 0x7f0900c4;
        public static final int drawer = 0x7f0900cd;
        public static final int end = 0x7f0900d5;
        public static final int et_apellidos_editar_cliente = 0x7f0900da;
        public static final int et_contacto_editar_cliente = 0x7f0900db;
        public static final int et_contraseña = 0x7f0900dc;
        public static final int et_correo_editar_cliente = 0x7f0900dd;
        public static final int et_devolucion = 0x7f0900de;
        public static final int et_direccion_editar_cliente = 0x7f0900df;
        public static final int et_disabled_cantidad_pedido = 0x7f0900e0;
        public static final int et_establecimiento_editar_cliente = 0x7f0900e1;
        public static final int et_identificacion_editar_cliente = 0x7f0900e2;
        public static final int et_nombres_editar_cliente = 0x7f0900e3;
        public static final int et_nota_editar_cliente = 0x7f0900e4;
        public static final int et_nota_pedido = 0x7f0900e5;
        public static final int et_otro_motivo_entrega = 0x7f0900e6;
        public static final int et_telefono_editar_cliente = 0x7f0900e7;
        public static final int et_user = 0x7f0900e8;
        public static final int header_distribuidora = 0x7f090102;
        public static final int header_name = 0x7f090103;
        public static final int home_item = 0x7f090108;
        public static final int imageView = 0x7f090113;
        public static final int imageView064 = 0x7f090114;
        public static final int imageView087 = 0x7f090115;
        public static final int imageView2 = 0x7f090116;
        public static final int imageView3 = 0x7f090117;
        public static final int imageView346 = 0x7f090118;
        public static final int imageView4 = 0x7f090119;
        public static final int imageView5 = 0x7f09011a;
        public static final int imageView6 = 0x7f09011b;
        public static final int imageView_iso = 0x7f09011c;
        public static final int img_alert_editar_cliente = 0x7f090122;
        public static final int img_categoria_item = 0x7f090123;
        public static final int img_check_ruta_item = 0x7f090124;
        public static final int img_foto_test = 0x7f090125;
        public static final int img_header_distribuidor = 0x7f090126;
        public static final int img_no_ruta_item = 0x7f090127;
        public static final int img_producto_alert_dp = 0x7f090128;
        public static final int img_producto_catalogo_item = 0x7f090129;
        public static final int img_producto_pedido = 0x7f09012a;
        public static final int img_producto_pedido_item = 0x7f09012b;
        public static final int img_zoom = 0x7f09012c;
        public static final int intentar_de_nuevo_catalogo = 0x7f090130;
        public static final int intentar_de_nuevo_home = 0x7f090131;
        public static final int intentar_de_nuevo_pedido = 0x7f090132;
        public static final int intentar_de_nuevo_ruta = 0x7f090133;
        public static final int linearLayout = 0x7f090146;
        public static final int linearLayout2 = 0x7f090147;
        public static final int linearLayout3 = 0x7f090148;
        public static final int linearLayout4 = 0x7f090149;
        public static final int linearLayout5 = 0x7f09014a;
        public static final int linearLayout6 = 0x7f09014b;
        public static final int linearLayout7 = 0x7f09014c;
        public static final int linearLayoutdisabled_cantidad_pedido = 0x7f09014d;
        public static final int linearlayout_1287 = 0x7f09014e;
        public static final int ll_cantidad_producto_pedido = 0x7f090151;
        public static final int ll_entregar_pedido = 0x7f090152;
        public static final int ll_error_catalogo = 0x7f090153;
        public static final int ll_error_home = 0x7f090154;
        public static final int ll_error_pedido = 0x7f090155;
        public static final int ll_error_ruta = 0x7f090156;
        public static final int ll_header = 0x7f090157;
        public static final int ll_promo_categoria_catalogo = 0x7f090158;
        public static final int ll_ruta_home = 0x7f090159;
        public static final int loader_alert_editar_cliente = 0x7f09015a;
        public static final int loader_catalogo = 0x7f09015b;
        public static final int loader_foto = 0x7f09015c;
        public static final int loader_foto_alert_dp = 0x7f09015d;
        public static final int loader_home = 0x7f09015e;
        public static final int loader_img_editar_cliente = 0x7f09015f;
        public static final int loader_map_ruta = 0x7f090160;
        public static final int loader_mapa_editar_cliente = 0x7f090161;
        public static final int loader_pedido = 0x7f090162;
        public static final int loader_ruta = 0x7f090163;
        public static final int loading_devolucion = 0x7f090164;
        public static final int loading_entrega_no_efectiva = 0x7f090165;
        public static final int loading_login = 0x7f090166;
        public static final int map_editar_cliente = 0x7f09016a;
        public static final int map_ruta = 0x7f09016b;
        public static final int nav_view = 0x7f0901a9;
        public static final int no_hay_producto_search = 0x7f0901b4;
        public static final int no_hay_ruta = 0x7f0901b5;
        public static final int progressbar_meta = 0x7f0901d1;
        public static final int radiogroup_entrega_alert = 0x7f0901d3;
        public static final int rb_cerrado_entrega_alert = 0x7f0901d5;
        public static final int rb_otro_entrega_alert = 0x7f0901d6;
        public static final int rb_sin_dinero_entrega_alert = 0x7f0901d7;
        public static final int recycler_categorias_catalogo = 0x7f0901d9;
        public static final int recycler_pedido = 0x7f0901da;
        public static final int recycler_productos_catalogo = 0x7f0901db;
        public static final int recycler_productos_pedido = 0x7f0901dc;
        public static final int recycler_ruta = 0x7f0901dd;
        public static final int recycler_search_catalogo = 0x7f0901de;
        public static final int relativeLayout = 0x7f0901df;
        public static final int rl_header_345 = 0x7f0901e7;
        public static final int ruta_item = 0x7f0901eb;
        public static final int scrollView_editar_cliente = 0x7f0901f7;
        public static final int snippet = 0x7f090214;
        public static final int sp_factura_editar_cliente = 0x7f090217;
        public static final int sp_metodo_pago_editar_cliente = 0x7f090218;
        public static final int sp_tipo_identificacion_editar_cliente = 0x7f090219;
        public static final int start = 0x7f090226;
        public static final int sw_buscar_clientes = 0x7f090235;
        public static final int sw_buscar_productos = 0x7f090236;
        public static final int textInputLayout = 0x7f09024d;
        public static final int textView = 0x7f090252;
        public static final int textView10 = 0x7f090253;
        public static final int textView11 = 0x7f090254;
        public static final int textView12 = 0x7f090255;
        public static final int textView13 = 0x7f090256;
        public static final int textView14 = 0x7f090257;
        public static final int textView15 = 0x7f090258;
        public static final int textView16 = 0x7f090259;
        public static final int textView17 = 0x7f09025a;
        public static final int textView18 = 0x7f09025b;
        public static final int textView19 = 0x7f09025c;
        public static final int textView2 = 0x7f09025d;
        public static final int textView3 = 0x7f09025e;
        public static final int textView4 = 0x7f09025f;
        public static final int textView5 = 0x7f090260;
        public static final int textView6 = 0x7f090261;
        public static final int textView7 = 0x7f090262;
        public static final int textView8 = 0x7f090263;
        public static final int textView9 = 0x7f090264;
        public static final int title2 = 0x7f090273;
        public static final int toolBar = 0x7f090277;
        public static final int transparent_img_editar_cliente = 0x7f090284;
        public static final int tvCelular = 0x7f090286;
        public static final int tvContacto = 0x7f090287;
        public static final int tvEstablecimiento = 0x7f090288;
        public static final int tvFecha = 0x7f090289;
        public static final int tvLabel1 = 0x7f09028a;
        public static final int tvNombreCliente = 0x7f09028b;
        public static final int tvNombreVendedor = 0x7f09028c;
        public static final int tv_cancelar_entrega_alert = 0x7f09028d;
        public static final int tv_cantidad_entregado_pedido = 0x7f09028e;
        public static final int tv_cantidad_producto_pedido = 0x7f09028f;
        public static final int tv_categoria_alert_dp = 0x7f090290;
        public static final int tv_categoria_item = 0x7f090291;
        public static final int tv_cliente_alert_detalles_tienda = 0x7f090292;
        public static final int tv_contacto_alert_detalles_tienda = 0x7f090293;
        public static final int tv_correo_alert_detalles_tienda = 0x7f090294;
        public static final int tv_descripcion_alert_dp = 0x7f090295;
        public static final int tv_descripcion_producto_catalogo_item = 0x7f090296;
        public static final int tv_deseleccionar_todo = 0x7f090297;
        public static final int tv_detalles_ruta_item = 0x7f090298;
        public static final int tv_direccion_alert_detalles_tienda = 0x7f090299;
        public static final int tv_direccion_editar_cliente = 0x7f09029a;
        public static final int tv_direccion_map_ruta = 0x7f09029b;
        public static final int tv_direccion_ruta_item = 0x7f09029c;
        public static final int tv_distribuidor_home = 0x7f09029d;
        public static final int tv_elegir_imagen_alert = 0x7f09029e;
        public static final int tv_elegir_imagen_editar_cliente = 0x7f09029f;
        public static final int tv_entrega_no_efectiva_pedido = 0x7f0902a0;
        public static final int tv_establecimiento_entrega_alert = 0x7f0902a1;
        public static final int tv_factura_alert_detalles_tienda = 0x7f0902a2;
        public static final int tv_fecha = 0x7f0902a3;
        public static final int tv_foto_ruta_item = 0x7f0902a4;
        public static final int tv_guardar_cambios_devolucion = 0x7f0902a5;
        public static final int tv_hacer_pedido_item = 0x7f0902a6;
        public static final int tv_hoy = 0x7f0902a7;
        public static final int tv_indicador_categoria_catalogo = 0x7f0902a8;
        public static final int tv_indicador_categoria_catalogo2 = 0x7f0902a9;
        public static final int tv_iniciar_ruta_home = 0x7f0902aa;
        public static final int tv_mes = 0x7f0902ab;
        public static final int tv_message_alertdialog = 0x7f0902ac;
        public static final int tv_meta = 0x7f0902ad;
        public static final int tv_meta_title = 0x7f0902ae;
        public static final int tv_monto_de_venta = 0x7f0902af;
        public static final int tv_monto_total_ruta = 0x7f0902b0;
        public static final int tv_nombre_alert_detallestienda = 0x7f0902b1;
        public static final int tv_nombre_alert_dp = 0x7f0902b2;
        public static final int tv_nombre_entregador = 0x7f0902b3;
        public static final int tv_nombre_foto_alert = 0x7f0902b4;
        public static final int tv_nombre_producto_catalogo_item = 0x7f0902b5;
        public static final int tv_nombre_producto_pedido = 0x7f0902b6;
        public static final int tv_nombre_ruta_home = 0x7f0902b7;
        public static final int tv_nombre_ruta_item = 0x7f0902b8;
        public static final int tv_nota_alert_detalles_tienda = 0x7f0902b9;
        public static final int tv_pago_alert_detalles_tienda = 0x7f0902ba;
        public static final int tv_pedidos_ruta_home = 0x7f0902bb;
        public static final int tv_precio_alert_dp = 0x7f0902bc;
        public static final int tv_precio_producto_catalogo_item = 0x7f0902bd;
        public static final int tv_precio_producto_pedido = 0x7f0902be;
        public static final int tv_precio_unitario_producto_pedido = 0x7f0902bf;
        public static final int tv_progressbar = 0x7f0902c0;
        public static final int tv_ruc_alert_detalles_tienda = 0x7f0902c1;
        public static final int tv_seleccionar_todo = 0x7f0902c2;
        public static final int tv_semana = 0x7f0902c3;
        public static final int tv_sin_stock_alert_dp = 0x7f0902c4;
        public static final int tv_sin_stock_catalogo = 0x7f0902c5;
        public static final int tv_subir_imagen_alert = 0x7f0902c6;
        public static final int tv_subtotal_producto_pedido = 0x7f0902c7;
        public static final int tv_telefono_alert_detalles_tienda = 0x7f0902c8;
        public static final int tv_tiendas_visitadas = 0x7f0902c9;
        public static final int tv_title_alertdialog = 0x7f0902ca;
        public static final int tv_total_alert_pedido = 0x7f0902cb;
        public static final int tv_total_final_pedido = 0x7f0902cc;
        public static final int tv_total_pedido = 0x7f0902cd;
        public static final int tv_ventas_efectivas = 0x7f0902ce;
        public static final int tv_ver_como_listado_ruta = 0x7f0902cf;
        public static final int tv_ver_como_mapa_ruta = 0x7f0902d0;
        public static final int tv_ver_pedido_item = 0x7f0902d1;
        public static final int tv_version = 0x7f0902d2;
        public static final int view = 0x7f0902dc;
        public static final int view2 = 0x7f0902dd;
        public static final int view_gray_alert_dp = 0x7f0902de;

        private id() {}
    }

    public static final class layout {
        public static final int activity_login = 0x7f0c001c;
        public static final int activity_main = 0x7f0c001d;
        public static final int activity_pedido = 0x7f0c001e;
        public static final int activity_splash = 0x7f0c001f;
        public static final int alert_detalles_producto = 0x7f0c0020;
        public static final int alert_detalles_tienda = 0x7f0c0021;
        public static final int alert_devolucion = 0x7f0c0022;
        public static final int alert_dialog = 0x7f0c0023;
        public static final int alert_editar_cliente_ruta = 0x7f0c0024;
        public static final int alert_entrega_no_efectiva = 0x7f0c0025;
        public static final int alert_foto = 0x7f0c0026;
        public static final int alert_pedido = 0x7f0c0027;
        public static final int category_item = 0x7f0c002b;
        public static final int custom_info_contents = 0x7f0c002d;
        public static final int fragment_catalogo = 0x7f0c003e;
        public static final int fragment_home = 0x7f0c003f;
        public static final int fragment_ruta = 0x7f0c0040;
        public static final int item_spinner = 0x7f0c0041;
        public static final int nav_header = 0x7f0c006d;
        public static final int producto_catalogo = 0x7f0c007d;
        public static final int producto_detalle_pedido_item = 0x7f0c007e;
        public static final int producto_pedido_item = 0x7f0c007f;
        public static final int ruta_item = 0x7f0c0080;

        private layout() {}
    }

    public static final class menu {
        public static final int drawer_menu = 0x7f0d0000;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;

        private mipmap() {}
    }

    public static final class raw {
        public static final int loader = 0x7f100000;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 0x7f11001c;
        public static final int close = 0x7f110025;
        public static final int hello_blank_fragment = 0x7f110042;
        public static final int maps_key = 0x7f110047;
        public static final int maps_key2 = 0x7f110048;
        public static final int open = 0x7f110082;
        public static final int todas_las_categorias = 0x7f11008e;
        public static final int tomtom_key = 0x7f11008f;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme_AppBarOvelay = 0x7f120008;
        public static final int AppTheme_popUpOvelay = 0x7f120009;
        public static final int SearchTextView = 0x7f120113;
        public static final int Spinner = 0x7f120129;
        public static final int Spinner2 = 0x7f12012a;
        public static final int TextViewStyle1 = 0x7f12018f;
        public static final int Theme_AlvaVanEntregas = 0x7f1201de;
        public static final int Theme_AlvaVanEntregas_Dark = 0x7f1201df;
        public static final int navigationDrawerStyle = 0x7f1202e2;

        private style() {}
    }

    public static final class xml {
        public static final int activity_splash_scene = 0x7f140000;
        public static final int backup_rules = 0x7f140001;
        public static final int data_extraction_rules = 0x7f140002;

        private xml() {}
    }
}
