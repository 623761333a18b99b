/*
 * Shows ServiceRemote entries as rows with a title, a description and an image, and reports taps
 * through ServiceItemClick. onCreateViewHolder inflates adapter_service_item with the parent's
 * layout params but does not attach it. Each bind looks up the three views, fills them and sets
 * the click listener again. ServiceRemoteDiff keys rows by name and rebinds a row when any field
 * of the data class differs.
 */
package ro.cylavel.main.services.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ImageLoader
import ro.carzz.R
import ro.cylavel.main.services.data.ServiceRemote

class ServiceItemAdapter(private val itemClick: ServiceItemClick) :
    ListAdapter<ServiceRemote, ServiceItemAdapter.ServiceItemViewHolder>(ServiceRemoteDiff()) {
    override fun onBindViewHolder(holder: ServiceItemViewHolder, position: Int) {
        holder.bind(getItem(position), itemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_service_item, parent, false)
        return ServiceItemViewHolder(view)
    }

    class ServiceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(serviceRemote: ServiceRemote, itemClick: ServiceItemClick) {
            val tvServiceName = itemView.findViewById<TextView>(R.id.tvServiceName)
            val tvServiceDescription = itemView.findViewById<TextView>(R.id.tvServiceDescription)
            val imgService = itemView.findViewById<ImageView>(R.id.imgService)
            tvServiceName.text = serviceRemote.title
            tvServiceDescription.text = serviceRemote.description
            // Loads serviceRemote.image, read from the img_v1 key, into imgService through
            // ImageLoader, passing ic_logo_promo_32dp as a drawable resource.
            ImageLoader.loadImage(
                itemView.context,
                serviceRemote.image,
                imgService,
                false,
                null,
                null,
                R.drawable.ic_logo_promo_32dp
            )
            // The lambda captures this serviceRemote, so setting it on every bind keeps a recycled
            // row reporting its current item.
            itemView.setOnClickListener { itemClick.onClick(serviceRemote) }
        }

    }

    class ServiceRemoteDiff : DiffUtil.ItemCallback<ServiceRemote>() {
        override fun areItemsTheSame(
            oldItem: ServiceRemote,
            newItem: ServiceRemote,
        ): Boolean {
            // Name is nullable, so two services that both have a null name are treated as the same
            // row.
            return oldItem.name == newItem.name
        }

        override fun areContentsTheSame(
            oldItem: ServiceRemote,
            newItem: ServiceRemote,
        ): Boolean {
            // Data class equality compares all five fields, so a change in text, url or image
            // triggers a rebind.
            return oldItem == newItem
        }

    }

    interface ServiceItemClick {
        fun onClick(serviceRemote: ServiceRemote)
    }
}
