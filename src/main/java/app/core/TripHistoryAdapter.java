/*
 * Feeds trip history rows to a RecyclerView. items starts as an empty list and holds
 * DisplayableTrip entries. Each bind combines pickup and ride distance and time, and picks the
 * amount to show: positive real earnings, otherwise the quoted price. It then derives per-km and
 * per-hour rates and chooses a label and color pair, from the user's action or, without one, from
 * the automatic classification. Tapping a row reports its TripRecord through clickListener.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import click.nivla.driver.earningsoptimizer.R;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

public final class TripHistoryAdapter extends RecyclerView.Adapter {
   public final TripClickListener clickListener;
   /**
    * Replaced from outside; each element must be a DisplayableTrip, or binding fails with a
    * ClassCastException.
    */
   public List items;

   public TripHistoryAdapter(TripClickListener onTripClick) {
      super();
      this.clickListener = onTripClick;
      this.items = EmptyListImpl.INSTANCE;
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      TransactionHistoryViewHolder viewHolder = (TransactionHistoryViewHolder)holder;
      DisplayableTrip displayItem = (DisplayableTrip)this.items.get(position);
      TextView priceText = viewHolder.priceView;
      TextView distText = viewHolder.distanceView;
      TextView timeText = viewHolder.timeView;
      TextView appDateText = viewHolder.appDateView;
      TextView classificationText = viewHolder.classificationView;
      TextView perKmText = viewHolder.perKmView;
      TextView perHourText = viewHolder.perHourView;
      TripClickListener listeners = this.clickListener;
      DecisionResult classification = displayItem.classification;
      TripRecord trip = displayItem.trip;
      double distToClient = trip.getDistanciaAlCliente();
      // Pickup leg plus ride leg: 1.5 km to the client and 6.5 km with them give 8.00 km.
      double totalDistance = trip.getDistanciaConCliente() + distToClient;
      int timeToClient = trip.getTiempoAlCliente();
      int totalTime = trip.getTiempoConCliente() + timeToClient;
      String price = "";
      // Built on each bind, in the device's default locale.
      DateFormat format = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
      double perHour = 0.0D;
      String decisionText;
      double net;
      // Cancelled trips use one accent color for a positive amount and the rejected color when it
      // is zero or less.
      if (Equality.equal(trip.getUserAction(), "CANCELLED")) {
         if (trip.getGananciaReal() > 0.0) {
            net = trip.getGananciaReal();
         } else {
            net = trip.getPrecio();
         }

         priceText.setText("$" + String.format("%.2f", Arrays.copyOf(new Object[]{net}, 1)));
         if (net > 0.0) {
            priceText.setTextColor((Color.parseColor("#FB923C")));
         } else {
            priceText.setTextColor((Color.parseColor("#EF4444")));
         }
      } else if (Equality.equal(trip.getUserAction(), "REJECT")) {
         if (trip.getGananciaReal() > 0.0) {
            net = trip.getGananciaReal();
         } else {
            net = trip.getPrecio();
         }

         priceText.setText("$" + String.format("%.2f", Arrays.copyOf(new Object[]{net}, 1)));
         if (net > 0.0) {
            priceText.setTextColor((Color.parseColor("#94A3B8")));
         } else {
            priceText.setTextColor((Color.parseColor("#EF4444")));
         }
      } else {
         if (trip.getGananciaReal() > 0.0) {
            // When both amounts are positive and more than 0.01 apart, the rounded difference
            // follows the real amount. Real 52.30 against a price of 45 shows "$52.30 +7". Real 40
            // shows "$40.00 -5", with the minus sign coming from the format itself.
            if (trip.getPrecio() > 0.0 && Math.abs(trip.getGananciaReal() - trip.getPrecio()) > 0.01) {
               double diff = trip.getGananciaReal() - trip.getPrecio();
               if (diff >= 0.0) {
                  price = "+";
               }

               priceText.setText("$" + String.format("%.2f", Arrays.copyOf(new Object[]{trip.getGananciaReal()}, 1)) + " " + price + String.format("%.0f", Arrays.copyOf(new Object[]{diff}, 1)));
            } else {
               priceText.setText("$" + String.format("%.2f", Arrays.copyOf(new Object[]{trip.getGananciaReal()}, 1)));
            }

            priceText.setTextColor(Color.WHITE);
         } else {
            priceText.setText("$" + String.format("%.2f", Arrays.copyOf(new Object[]{trip.getPrecio()}, 1)));
            priceText.setTextColor(Color.WHITE);
         }
      }

      distText.setText(String.format("%.2f", Arrays.copyOf(new Object[]{totalDistance}, 1)) + " km");
      timeText.setText(totalTime + " min");
      appDateText.setText(trip.getApp() + " \u2022 " + format.format(new Date(trip.getTimestamp())));
      // Label order: cancelled, then accepted, then rejected. After those, any trip with real
      // earnings counts as accepted, and only the rest fall back to the classification's own
      // label.
      if (Equality.equal(trip.getUserAction(), "CANCELLED")) {
         decisionText = "CANCELADO";
      } else if (!Equality.equal(trip.getUserAction(), "ACCEPT")) {
         if (Equality.equal(trip.getUserAction(), "REJECT")) {
            decisionText = "Rechazado";
         } else if (trip.getGananciaReal() > 0.0) {
            decisionText = "Aceptado";
         } else {
            decisionText = classification.displayLabel();
         }
      } else {
         decisionText = "Aceptado";
      }

      classificationText.setText(decisionText);
      // Rates always use the same amount rule, whatever the action.
      if (trip.getGananciaReal() > 0.0) {
         net = trip.getGananciaReal();
      } else {
         net = trip.getPrecio();
      }

      double perKm = 0.0D;
      if (totalDistance > 0.0) {
         // For example, 52.30 over 8.0 km gives 6.54 per km; zero distance leaves 0.
         perKm = net / totalDistance;
      }

      // A stored hourly rate is used only when there are no real earnings. Otherwise, 52.30 over
      // 30 minutes gives 52.30 / 0.5 = 104.60 per hour; zero minutes leaves 0.
      if (trip.getGananciaPorHora() > 0.0 && trip.getGananciaReal() <= 0.0) {
         perHour = trip.getGananciaPorHora();
      } else if (totalTime > 0) {
         perHour = net / (totalTime / 60.0);
      }

      perKmText.setText("$" + String.format("%.2f", Arrays.copyOf(new Object[]{perKm}, 1)) + "/km");
      perHourText.setText("$" + String.format("%.2f", Arrays.copyOf(new Object[]{perHour}, 1)) + "/hr");
      TextView indicator = viewHolder.indicatorView;
      // The rules tag shows only when decision details are present and not blank.
      if (!StringUtils.isBlank(trip.getDecisionDetails())) {
         viewHolder.rulesView.setText("⚙️ Reglas Aplicadas");
         viewHolder.rulesView.setVisibility(View.VISIBLE);
      } else {
         viewHolder.rulesView.setVisibility(View.GONE);
      }

      // Colors follow the user's action; without one they follow the automatic decision.
      Pair colors;
      resolveColors: {
         // A string switch on the action: each hash is confirmed with equals on the matching
         // action, so a colliding string falls through to the classification colors.
         int actionHash = trip.getUserAction().hashCode();
         Pair pair;
         if (actionHash != -1881380961) {
            if (actionHash != -1031784143) {
               if (actionHash == 1924835592 && trip.getUserAction().equals("ACCEPT")) {
                  pair = new Pair((Color.parseColor("#10B981")), (Color.parseColor("#1A2E2A")));
                  colors = pair;
                  break resolveColors;
               }
            } else if (trip.getUserAction().equals("CANCELLED")) {
               pair = new Pair((Color.parseColor("#FB923C")), (Color.parseColor("#2C1D11")));
               colors = pair;
               break resolveColors;
            }
         } else if (trip.getUserAction().equals("REJECT")) {
            pair = new Pair((Color.parseColor("#EF4444")), (Color.parseColor("#2D1B1E")));
            colors = pair;
            break resolveColors;
         }

         // Classification ordinals 0 and 1 reuse the accepted and rejected pairs, and 2 gets a
         // third pair; any other ordinal throws.
         switch (classification.type.ordinal()) {
            case 0:
               pair = new Pair((Color.parseColor("#10B981")), (Color.parseColor("#1A2E2A")));
               break;
            case 1:
               pair = new Pair((Color.parseColor("#EF4444")), (Color.parseColor("#2D1B1E")));
               break;
            case 2:
               pair = new Pair((Color.parseColor("#94A3B8")), (Color.parseColor("#1E293B")));
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }

         colors = pair;
      }

      // first colors the indicator and the label text; second tints the label background.
      int color = ((Number)colors.first).intValue();
      int bgColor = ((Number)colors.second).intValue();
      indicator.setBackgroundColor(color);
      classificationText.setTextColor(color);
      classificationText.setBackgroundTintList(ColorStateList.valueOf(bgColor));
      // Setting the listener on every bind keeps a recycled view tied to the trip it now shows.
      viewHolder.itemView.setOnClickListener(new ResetClickListener(listeners, trip, (byte)5));
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_history, parent, false);
      return (RecyclerView.ViewHolder)(new TransactionHistoryViewHolder(view));
   }
}
